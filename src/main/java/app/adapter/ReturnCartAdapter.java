/*
 * Reuses CartListAdapter's row binding and changes only the layout and the per-row buttons,
 * through the two hooks. The base getView sets the texts and then calls bindActions here.
 * bindActions shows or hides the action strip by status and wires each button to openCartScreen.
 * openCartScreen builds the Intent from the stored context and sends any failure to
 * ReplicationManager.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.List;

import app.errors.ReplicationManager;
import app.model.Cart;
import welvovan.imagesoft.com.br.welvovan.Event_136_4_PontoParadaCartRetornoNaoDevolActivity;
import welvovan.imagesoft.com.br.welvovan.Event_136_5_PontoParadaCartRetornoQuebradoActivity;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * One row per return cart on Event_136_2: its serial number and its status label. A cart still
 * unchecked ("NAO") also gets two buttons, the only entry points to the "not returned" screen
 * (Event_136_4) and the "broken" screen (Event_136_5). Both receive the Long extra "cartId", the
 * routeReturnCart _id that ReturnCartStore reads into Cart.id.
 */
public class ReturnCartAdapter extends CartListAdapter {

    /**
     * The base class keeps the cart list by reference.
     */
    public ReturnCartAdapter(Context context, List<Cart> list) {
        super(context, list);
    }

    @Override
    protected int rowLayout() {
        // This layout must also hold tvCartSerial and tvCartStatus for the base getView, plus the
        // llCartAcoes strip and its two buttons.
        return R.layout.rcs_136_list;
    }

    /**
     * Listeners are set again on every bind, so a recycled row acts on the cart it now shows;
     * rows of carts already handled lose theirs.
     */
    @Override
    protected void bindActions(View row, final Cart cart) {
        Button notReturned = (Button) row.findViewById(R.id.btnCartNaoDevolvido);
        Button broken = (Button) row.findViewById(R.id.btnCartQuebrado);
        // The match is exact and case-sensitive. A null status fails it, so that row gets the
        // hidden strip and no listeners.
        if ("NAO".equals(cart.statusCode)) {
            row.findViewById(R.id.llCartAcoes).setVisibility(View.VISIBLE);
            notReturned.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openCartScreen(Event_136_4_PontoParadaCartRetornoNaoDevolActivity.class, cart);
                }
            });
            broken.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openCartScreen(Event_136_5_PontoParadaCartRetornoQuebradoActivity.class, cart);
                }
            });
        } else {
            row.findViewById(R.id.llCartAcoes).setVisibility(View.GONE);
            notReturned.setOnClickListener(null);
            broken.setOnClickListener(null);
        }
    }

    /**
     * Starts the given screen with "cartId" set to the cart's routeReturnCart _id.
     */
    private void openCartScreen(Class<?> screen, Cart cart) {
        try {
            Intent intent = new Intent(this.context, screen);
            // A primitive long, read back by getExtras().getLong("cartId").
            intent.putExtra("cartId", cart.id);
            // Only an activity context can start an activity in the current task.
            if (!(this.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any failure to start, such as ActivityNotFoundException for a screen the system
            // cannot resolve, goes to the catch below.
            this.context.startActivity(intent);
        } catch (Exception e) {
            // Reports through ReplicationManager with the error_system text, so the exception does
            // not leave the click handler.
            ReplicationManager.instance.handleError(this.context, getClass(), e,
                    this.context.getString(R.string.error_system), false);
        }
    }
}
