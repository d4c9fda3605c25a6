package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.CardCheck;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * One row per delivery cart on Event_135_2: its serial number and its status label. The activity
 * confirms carts by scan or typed code, so rows carry no action.
 */
public class CartListAdapter extends BaseAdapter {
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

    public CartListAdapter(Context context, List<CardCheck> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A recycled row brings its holder in its tag. A new row gets a new holder stored as its tag
     * so later reuse can find it.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CartViewHolder holder;
        View inflate;
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.rcs_135_list, null);
            holder = new CartViewHolder();
            holder.serialText = (TextView) inflate.findViewById(R.id.tvCartSerial);
            holder.statusText = (TextView) inflate.findViewById(R.id.tvCartStatus);
            inflate.setTag(holder);
        } else {
            inflate = view;
            holder = (CartViewHolder) view.getTag();
        }
        // Any failure while filling the row is only printed, and the row is still returned so the
        // list keeps drawing.
        try {
            CardCheck cart = this.items.get(i);
            holder.serialText.setText("Cart: " + (cart.cardNumber == null ? "" : cart.cardNumber));
            // getStatusLabel throws on a null status, so such a row shows no status.
            holder.statusText.setText(cart.statusCode == null ? "" : cart.getStatusLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    private class CartViewHolder {
        public TextView serialText;
        public TextView statusText;

        private CartViewHolder() {
        }
    }
}
