/*
 * Shows a list of ShipmentRecord rows labelled with their weight as a campaign code, each given a
 * delete button wired to CampaignDeleteClickListener. items is the caller's own list; the delete
 * path removes from it and calls notifyDataSetChanged, so getCount and getView follow each
 * removal.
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

import app.model.ShipmentRecord;
import welvovan.imagesoft.com.br.welvovan.R;

public class CampaignListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ShipmentRecord> items = new ArrayList();

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final CampaignViewHolder viewHolder;
        View inflate;
        // With no recycled row, a new one is inflated and its holder kept as the tag, which a
        // reused row later gives back.
        if (convertView == null) {
            inflate = this.inflater.inflate(R.layout.rcs_155_ponto_parada_ocorr_campanha_list, null);
            viewHolder = new CampaignViewHolder();
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (CampaignViewHolder) convertView.getTag();
        }
        // Any failure while binding is only printed, and the row is returned with whatever text it
        // already had.
        try {
            ShipmentRecord shipmentRecord = items.get(position);
            String codigoCampanha = String.valueOf(shipmentRecord.weight);
            TextView textView = (TextView) inflate.findViewById(R.id.tvNumero);
            String label = "Código Campanha: ";
            // With weight 7 the row reads Código Campanha: 7.
            textView.setText(label + codigoCampanha);
            viewHolder.button = (Button) inflate.findViewById(R.id.btnExcluir);
            // The button is hidden on every bind, yet it still gets a listener for this row's
            // record.
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.button.setOnClickListener(new CampaignDeleteClickListener(this, shipmentRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public CampaignListAdapter(Context context, List<ShipmentRecord> list) {
        this.items = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    private class CampaignViewHolder {
        public Button button;

        private CampaignViewHolder() {
        }
    }
}
