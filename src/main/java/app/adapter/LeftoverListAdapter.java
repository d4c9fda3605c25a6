/*
 * Shows a list of LabelRecord leftovers, each as its weight as a quantity plus its labelText, with
 * a delete button wired to LeftoverDeleteClickListener, using the AD row layout. items is the
 * caller's own list; the delete path removes from it and calls notifyDataSetChanged, so getCount
 * and getView follow.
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

import app.model.LabelRecord;
import welvovan.imagesoft.com.br.welvovan.R;

public class LeftoverListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<LabelRecord> items = new ArrayList();

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final LeftoverViewHolder viewHolder;
        View inflate;
        // With no recycled row, a new one is inflated and its holder kept as the tag, which a
        // reused row later gives back.
        if (convertView == null) {
            inflate = this.inflater.inflate(R.layout.rcs_150_ponto_parada_ocorr_ad_list, null);
            viewHolder = new LeftoverViewHolder();
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (LeftoverViewHolder) convertView.getTag();
        }
        try {
            LabelRecord labelRecord = items.get(position);
            String quantity = String.valueOf(labelRecord.weight);
            String description = labelRecord.labelText;
            String quantityLabel = " Qtde: ";
            // With weight 3 and labelText Caixa the row reads Qtde: 3 - Descrição: Caixa after a
            // leading space, and a null labelText shows as null.
            String descriptionLabel = " - Descrição: ";
            ((TextView) inflate.findViewById(R.id.tvNumero)).setText(quantityLabel + quantity + descriptionLabel + description);

            viewHolder.button = (Button) inflate.findViewById(R.id.btnExcluir);
            // Hidden on every bind, though the listener for this row's record is still set.
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.button.setOnClickListener(new LeftoverDeleteClickListener(this, labelRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public LeftoverListAdapter(Context context, List<LabelRecord> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private class LeftoverViewHolder {
        public Button button;

        private LeftoverViewHolder() {
        }
    }

}
