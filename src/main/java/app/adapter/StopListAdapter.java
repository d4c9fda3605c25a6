/*
 * Fills the route stop rows for Event_030. Each new row gets a holder with seven text views, and
 * every bind reads the RouteStop at that position and formats it field by field. City and state
 * are joined by joinCityState, the status number is named by the static getStatusLabel, and both
 * the delivery date and time come from toDeliveryDateTime.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.RouteStop;
import welvovan.imagesoft.com.br.welvovan.Event_030_PontoParadaActivity;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * One row per route stop on Event_030_PontoParadaActivity: code, title, city/state, network,
 * delivery date and time, and the stop status. Rows hold no buttons; the activity handles the
 * item click and reads the RouteStop back through getItemAtPosition.
 */
public class StopListAdapter extends BaseAdapter {

    public Event_030_PontoParadaActivity activity;
    public LayoutInflater inflater;
    /**
     * The constructor always replaces this initial list, so the list it receives must not be null.
     */
    public List<RouteStop> items = new ArrayList<RouteStop>();

    /**
     * The list is kept by reference, so later changes to it show up after notifyDataSetChanged.
     */
    public StopListAdapter(Event_030_PontoParadaActivity activity, List<RouteStop> list) {
        this.items = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return this.items.size();
    }

    /** Returns the RouteStop itself; Event_030 casts it on click. */
    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0; the click handler relies on the position, not the id.
        return 0;
    }

    /**
     * Status text for the stop flags: 0 not started, 1 in progress, 2 postponed, 3 canceled,
     * 4 finished. Any other value is shown as unknown.
     */
    public static String getStatusLabel(int flags) {
        switch (flags) {
            case 0:
                return "Não iniciada";
            case 1:
                return "Em andamento";
            case 2:
                return "Postergada";
            case 3:
                return "Cancelada";
            case 4:
                return "Finalizada";
            default:
                return "** DESCONHECIDO";
        }
    }

    /**
     * A recycled row brings its holder in its tag. A new row gets a new holder stored as its tag
     * so later reuse can find it.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        final StopViewHolder holder;
        View inflate;
        if (view == null) {
            // The row is inflated with no parent, so the root's layout attributes in rcs_030_list
            // are not applied.
            inflate = this.inflater.inflate(R.layout.rcs_030_list, null);
            holder = new StopViewHolder();
            holder.codeText = (TextView) inflate.findViewById(R.id.tvParadaCodigo);
            holder.titleText = (TextView) inflate.findViewById(R.id.tvParadaDescricao);
            holder.cityText = (TextView) inflate.findViewById(R.id.tvParadaCidade);
            holder.networkText = (TextView) inflate.findViewById(R.id.tvParadaRede);
            holder.dateText = (TextView) inflate.findViewById(R.id.tvParadaData);
            holder.timeText = (TextView) inflate.findViewById(R.id.tvParadaHora);
            holder.statusText = (TextView) inflate.findViewById(R.id.tvParadaStatus);
            // Without this tag, the getTag cast on a recycled row would give null and the first
            // setText would throw.
            inflate.setTag(holder);
        } else {
            inflate = view;
            holder = (StopViewHolder) view.getTag();
        }
        // Any failure while filling the row is only printed, and the row is still returned so the
        // list keeps drawing.
        try {
            RouteStop stop = this.items.get(i);
            holder.codeText.setText(String.valueOf(stop.pontoParadaCode));
            holder.titleText.setText(stop.pontoParadaDescr == null ? "" : stop.pontoParadaDescr);
            holder.cityText.setText(joinCityState(stop.cidade, stop.estado));
            holder.networkText.setText(stop.rede == null ? "" : stop.rede);
            // toDeliveryDateTime is called once for the date and again for the time. If it throws,
            // the time and status of a recycled row keep the texts of the stop shown there before.
            holder.dateText.setText(stop.toDeliveryDateTime().format("dd/MM/yyyy"));
            holder.timeText.setText(stop.toDeliveryDateTime().format("HH:mm"));
            holder.statusText.setText(getStatusLabel(stop.status));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    /** "city/state", leaving out whichever part is missing. */
    private static String joinCityState(String city, String state) {
        // An empty string counts as missing, just like null. ("Santos", "SP") gives "Santos/SP",
        // ("", "SP") gives "SP", and (null, null) gives "".
        boolean hasCity = city != null && city.length() > 0;
        boolean hasState = state != null && state.length() > 0;
        if (hasCity && hasState) {
            return city + "/" + state;
        }
        if (hasCity) {
            return city;
        }
        return hasState ? state : "";
    }

    /**
     * The holder is an inner class, so each holder keeps a reference to the adapter. The private
     * constructor still lets the adapter create holders.
     */
    private class StopViewHolder {
        public TextView codeText;
        public TextView titleText;
        public TextView cityText;
        public TextView networkText;
        public TextView dateText;
        public TextView timeText;
        public TextView statusText;

        private StopViewHolder() {
        }
    }
}
