/*
 * Shows each queued replication package as a row of labelled texts for AdminPackagesActivity. The
 * adapter keeps the given list, or its own empty list when null is passed. getView binds each
 * record through a holder kept in the row's tag. Null fields become empty text, and the integer
 * date and time columns are turned into readable form by formatDate and formatTime.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.ReplicationPackage;
import welvovan.imagesoft.com.br.welvovan.AdminPackagesActivity;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * Adapter with one row per queued replication package (ReplicationPackage as read by
 * ReplicationStore.listAll): package number (id), screenCode, fieldName, fieldValue, cycle and
 * date/time (dtPackage yyyyMMdd, hrPackage HHmmss). Rows are display only.
 */
public class PackageListAdapter extends BaseAdapter {
    public AdminPackagesActivity activity;
    public LayoutInflater inflater;
    /**
     * This list stays in place when the constructor receives null, so getCount then returns 0
     * instead of throwing.
     */
    public List<ReplicationPackage> items = new ArrayList<ReplicationPackage>();

    public PackageListAdapter(AdminPackagesActivity activity, List<ReplicationPackage> list) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        if (list != null) {
            this.items = list;
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        ReplicationPackage record = this.items.get(i);
        // Uses the package id when there is one and falls back to the row position when id is
        // null.
        return record.id != null ? record.id : i;
    }

    /**
     * A recycled row brings its holder in its tag; a new row gets a new holder.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PackageViewHolder holder;
        View row;
        if (view == null) {
            // The row is inflated against the parent but not attached to it, so it keeps the
            // layout parameters declared in rcs_package_list.
            row = this.inflater.inflate(R.layout.rcs_package_list, viewGroup, false);
            holder = new PackageViewHolder();
            holder.tvPackageNumber = (TextView) row.findViewById(R.id.tvPackageNumber);
            holder.tvScreenCode = (TextView) row.findViewById(R.id.tvScreenCode);
            holder.tvField = (TextView) row.findViewById(R.id.tvField);
            holder.tvValue = (TextView) row.findViewById(R.id.tvValue);
            holder.tvCycle = (TextView) row.findViewById(R.id.tvCycle);
            holder.tvDateTime = (TextView) row.findViewById(R.id.tvDateTime);
            // Storing the holder lets later binds of a recycled row skip the six findViewById
            // lookups.
            row.setTag(holder);
        } else {
            row = view;
            holder = (PackageViewHolder) view.getTag();
        }
        // A failure while filling the row is only printed; the row is still returned.
        try {
            ReplicationPackage record = items.get(i);
            // text() turns null into an empty string, so a missing field shows only its label, for
            // example "Valor: ".
            holder.tvPackageNumber.setText("Pacote: " + text(record.id));
            holder.tvScreenCode.setText("Tela: " + text(record.screenCode));
            holder.tvField.setText("Campo: " + text(record.fieldName));
            holder.tvValue.setText("Valor: " + text(record.fieldValue));
            holder.tvCycle.setText("Ciclo: " + text(record.cycle));
            // Date and time are formatted separately, so a missing date still shows the time, e.g.
            // "Data/Hora: - 09:05:07".
            holder.tvDateTime.setText("Data/Hora: " + formatDate(record.dtPackage) + " " + formatTime(record.hrPackage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    private static String text(Object value) {
        // Non-null values are shown through String.valueOf, which calls their toString.
        return value == null ? "" : String.valueOf(value);
    }

    /** yyyyMMdd as dd/MM/yyyy; -1 or a missing date as "-". */
    private static String formatDate(Integer date) {
        if (date == null || date < 0) {
            return "-";
        }
        // Zero-padding to eight digits keeps every substring index valid for dates with fewer
        // digits. For example, 0 is printed as 00/00/0000.
        String digits = String.format(Locale.US, "%08d", date);
        return digits.substring(6, 8) + "/" + digits.substring(4, 6) + "/" + digits.substring(0, 4);
    }

    /** HHmmss (leading zero lost, e.g. 90507) as HH:mm:ss; -1 or a missing time as "-". */
    private static String formatTime(Integer time) {
        if (time == null || time < 0) {
            return "-";
        }
        // %06d pads 90507 to 090507, which splits into 09, 05 and 07.
        String digits = String.format(Locale.US, "%06d", time);
        return digits.substring(0, 2) + ":" + digits.substring(2, 4) + ":" + digits.substring(4, 6);
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    private static class PackageViewHolder {
        public TextView tvPackageNumber;
        public TextView tvScreenCode;
        public TextView tvField;
        public TextView tvValue;
        public TextView tvCycle;
        public TextView tvDateTime;
    }
}
