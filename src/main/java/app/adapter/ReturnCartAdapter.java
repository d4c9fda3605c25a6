package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.errors.ReplicationManager;
import app.model.CardCheck;
import welvovan.imagesoft.com.br.welvovan.Event_136_4_PontoParadaCartRetornoNaoDevolActivity;
import welvovan.imagesoft.com.br.welvovan.Event_136_5_PontoParadaCartRetornoQuebradoActivity;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * One row per return cart on Event_136_2: its serial number and its status label. A cart still
 * unchecked ("NAO") also gets two buttons, the only entry points to the "not returned" screen
 * (Event_136_4) and the "broken" screen (Event_136_5). Both receive the Long extra "cartId", the
 * routeReturnCart _id that ReturnCartStore reads into CardCheck.checkedFrom.
 */
public class ReturnCartAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<CardCheck> items = new ArrayList<CardCheck>();

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public ReturnCartAdapter(Context context, List<CardCheck> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A recycled row brings its holder in its tag. A new row gets a new holder stored as its tag
     * so later reuse can find it.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ReturnCartViewHolder holder;
        View inflate;
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.rcs_136_list, null);
            holder = new ReturnCartViewHolder();
            holder.serialText = (TextView) inflate.findViewById(R.id.tvCartSerial);
            holder.statusText = (TextView) inflate.findViewById(R.id.tvCartStatus);
            holder.actionsLayout = (LinearLayout) inflate.findViewById(R.id.llCartAcoes);
            holder.notReturnedButton = (Button) inflate.findViewById(R.id.btnCartNaoDevolvido);
            holder.brokenButton = (Button) inflate.findViewById(R.id.btnCartQuebrado);
            inflate.setTag(holder);
        } else {
            inflate = view;
            holder = (ReturnCartViewHolder) view.getTag();
        }
        // Any failure while filling the row is only printed, and the row is still returned so the
        // list keeps drawing.
        try {
            final CardCheck cart = this.items.get(i);
            holder.serialText.setText("Cart: " + (cart.cardNumber == null ? "" : cart.cardNumber));
            // getStatusLabel throws on a null status, so such a row shows no status.
            holder.statusText.setText(cart.statusCode == null ? "" : cart.getStatusLabel());

            // Listeners are set again on every bind, so a recycled row acts on the cart it now
            // shows; rows of carts already handled lose theirs.
            if ("NAO".equals(cart.statusCode)) {
                holder.actionsLayout.setVisibility(View.VISIBLE);
                holder.notReturnedButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openCartScreen(Event_136_4_PontoParadaCartRetornoNaoDevolActivity.class, cart);
                    }
                });
                holder.brokenButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openCartScreen(Event_136_5_PontoParadaCartRetornoQuebradoActivity.class, cart);
                    }
                });
            } else {
                holder.actionsLayout.setVisibility(View.GONE);
                holder.notReturnedButton.setOnClickListener(null);
                holder.brokenButton.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    /**
     * Starts the given screen with "cartId" set to the cart's routeReturnCart _id.
     */
    private void openCartScreen(Class<?> screen, CardCheck cart) {
        try {
            Intent intent = new Intent(this.context, screen);
            // A primitive long, read back by getExtras().getLong("cartId").
            intent.putExtra("cartId", cart.checkedFrom);
            // Only an activity context can start an activity in the current task.
            if (!(this.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.context.startActivity(intent);
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this.context, getClass(), e,
                    this.context.getString(R.string.error_system), false);
        }
    }

    private class ReturnCartViewHolder {
        public TextView serialText;
        public TextView statusText;
        public LinearLayout actionsLayout;
        public Button notReturnedButton;
        public Button brokenButton;

        private ReturnCartViewHolder() {
        }
    }
}
