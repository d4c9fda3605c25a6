/*
 * Shows a list of TripRecord rows, each labelled with its pageCount and given a delete button
 * wired to AdDeleteClickListener. items holds the caller's own list, not a copy, which the delete
 * path shrinks before calling notifyDataSetChanged, so getCount and getView follow each removal.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.TripRecord;
import welvovan.imagesoft.com.br.welvovan.R;

public class AdListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<TripRecord> items = new ArrayList();

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // Every position reports id 0, so rows are told apart only by position.
        return 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public AdListAdapter(Context context, List<TripRecord> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final AdViewHolder adViewHolder;
        View inflate;
        // With no recycled row, a new one is inflated and its holder kept as the tag, which a
        // reused row later gives back.
        if (convertView == null) {
            inflate = this.inflater.inflate(R.layout.rcs_150_ponto_parada_ocorr_ad_list, null);
            adViewHolder = new AdViewHolder();
            inflate.setTag(adViewHolder);
        } else {
            inflate = convertView;
            adViewHolder = (AdViewHolder) convertView.getTag();
        }
        try {
            // With pageCount 12 the row reads Número AD: 12.
            String id = String.valueOf(items.get(position).pageCount);
            ((TextView) inflate.findViewById(R.id.tvNumero)).setText("Número AD: " + id);
            adViewHolder.button = (Button) inflate.findViewById(R.id.btnExcluir);
            // The button is hidden on every bind, yet it still gets a listener tied to this
            // position's record.
            adViewHolder.button.setVisibility(View.GONE);
            adViewHolder.button.setOnClickListener(new AdDeleteClickListener(this, items.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    private class AdViewHolder {
        public Button button;

        private AdViewHolder() {
        }
    }
}
