/*
 * Shows one cart per row from the list passed in, which is kept by reference. getView fills the
 * serial and status texts and then calls two hooks, rowLayout and bindActions, which a subclass
 * overrides to change the row layout and add buttons. The base hooks use rcs_135_list and add
 * nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.Cart;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * One row per delivery cart on Event_135_2: its serial number and its status label. The activity
 * confirms carts by scan or typed code, so rows carry no action.
 */
public class CartListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor always replaces this initial list with the one it is given, so that list
     * must not be null or getCount throws.
     */
    public List<Cart> items = new ArrayList<Cart>();

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public CartListAdapter(Context context, List<Cart> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A recycled row is filled again; any failure while filling it is only printed, and the row is
     * still returned so the list keeps drawing.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        // rowLayout is asked only when a new row is inflated. The row is inflated with no parent,
        // so the root's layout attributes are not applied.
        View row = view != null ? view : this.inflater.inflate(rowLayout(), null);
        try {
            Cart cart = this.items.get(i);
            ((TextView) row.findViewById(R.id.tvCartSerial)).setText("Cart: " + (cart.serialNumber == null ? "" : cart.serialNumber));
            // getStatusLabel throws on a null status, so such a row shows no status.
            ((TextView) row.findViewById(R.id.tvCartStatus)).setText(cart.statusCode == null ? "" : cart.getStatusLabel());
            // The hook runs after both texts are set. If filling throws first, the hook is skipped
            // for that bind.
            bindActions(row, cart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Any layout returned here must contain tvCartSerial and tvCartStatus, because getView looks
     * both up.
     */
    protected int rowLayout() {
        return R.layout.rcs_135_list;
    }

    /** Delivery cart rows carry no action. */
    protected void bindActions(View row, Cart cart) {
    }
}
