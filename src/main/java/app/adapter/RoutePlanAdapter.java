/*
 * Builds the task plan list. getView reuses a holder per row, clears every field, and then
 * branches on the record's idSysRouteEvent. Delivery stops look up their routeStop row through a
 * new RouteStopStore on each bind to get their description, date and time. Meals and the finish
 * record get fixed texts. Each typed row gets a new listener built from this adapter and the
 * record, and rows of any other type hide the button.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.data.RouteStopStore;
import app.model.RouteStop;
import app.model.StopRecord;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.TaskPlanActivity;

/**
 * Renders each plan record of TaskPlanActivity as a row. The record's idSysRouteEvent
 * decides the text and which listener the row's button gets: 4 = delivery stop, 5 = meal, 99 =
 * the trailing "finish route" record.
 */
public class RoutePlanAdapter extends BaseAdapter {

	/** Plan event type of a delivery stop, the only type RoutePlanDao.insertPlans writes. */
	public static final long TYPE_STOP = 4L;
	/** Plan event type of a meal (refeição), the same type Event_510 starts. */
	public static final long TYPE_MEAL = 5L;
	/** Type of the extra record TaskPlanActivity appends after the query rows. */
	public static final long TYPE_FINISH_ROUTE = 99L;

	/** Read by StopArrivalClickListener, MealEndClickListener and FinishRouteClickListener. */
	public TaskPlanActivity activity;
	public LayoutInflater inflater;

	/**
	 * The constructor always replaces this initial list; a null list there makes getCount throw.
	 */
	public List<StopRecord> items = new ArrayList<StopRecord>();


	/**
	 * The list is kept by reference, so later changes to it appear only after the adapter is
	 * redrawn.
	 */
	public RoutePlanAdapter(TaskPlanActivity activity, List<StopRecord> itemList) {
		this.items = itemList;
		this.activity = activity;

		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Holds one row's texts and its single action button. One holder is stored as the tag of each
	 * inflated row.
	 */
	public class PlanItemViewHolder {
		public TextView titleText;
		public TextView dateText;
		public TextView timeText;
		public Button actionButton;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanItemViewHolder holder = null;


		// A recycled row already carries its holder in its tag. Only new rows are inflated and get
		// a new holder.
		if (convertView == null) {
			// The row is inflated with no parent, so the root's layout attributes in
			// rcs_taskplan_list are not applied.
			convertView = inflater.inflate(R.layout.rcs_taskplan_list,
					null);

			holder = new PlanItemViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tvPlanDescricao);
			holder.dateText = (TextView) convertView.findViewById(R.id.tvPlanData);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvPlanHora);
			holder.actionButton = (Button) convertView.findViewById(R.id.btnPlanAcao);

			convertView.setTag(holder);
		} else {
			holder = (PlanItemViewHolder) convertView.getTag();
		}


		// Any exception while binding, such as a failed lookup, is printed. The row is returned as
		// far as it was bound.
		try{

			final StopRecord stop = items.get(position);
			// A null type becomes -1, which matches none of the three types. Such a row ends with
			// an empty title and a hidden button.
			long type = stop.idSysRouteEvent == null ? -1L : stop.idSysRouteEvent.longValue();

			// Every field is set on each bind, so a recycled row never shows the text of the
			// record it held before.
			holder.titleText.setText("");
			holder.dateText.setText("");
			holder.timeText.setText("");
			holder.actionButton.setOnClickListener(null);
			// The button is shown again because a recycled row may come from a record of an
			// unknown type whose button was hidden.
			holder.actionButton.setVisibility(View.VISIBLE);

			if (type == TYPE_STOP) {

				// Description, date and time come from the routeStop row found by idRouteStop, as
				// in RouteListAdapter.
				RouteStopStore db = new RouteStopStore(activity);
				// A new store and a new findById run every time a stop row is bound, including on
				// each scroll back to it.
				RouteStop routeStop = db.findById(stop.idRouteStop);

				if (routeStop != null) {
					holder.titleText.setText(routeStop.pontoParadaDescr);
					holder.dateText.setText(routeStop.toDeliveryDateTime().format("dd/MM/yyyy"));
					holder.timeText.setText(routeStop.toDeliveryDateTime().format("HH:mm"));
				} else {
					// With no matching routeStop, only this generic title is shown; date and time
					// stay empty from the reset above.
					holder.titleText.setText("Parada");
				}

				holder.actionButton.setText("Cheguei na parada");
				// The listener receives this adapter and the record, and reaches TaskPlanActivity
				// through the public activity field.
				holder.actionButton.setOnClickListener(new StopArrivalClickListener(this, stop));
			} else
				if (type == TYPE_MEAL) {

				holder.titleText.setText("Refeição");
				holder.actionButton.setText("Finalizar refeição");
				holder.actionButton.setOnClickListener(new MealEndClickListener(this, stop));
			} else
				if (type == TYPE_FINISH_ROUTE) {

				holder.titleText.setText("Fim da rota");

				holder.actionButton.setText("Finalizar rota");
				holder.actionButton.setOnClickListener(new FinishRouteClickListener(this, stop));
			} else {
				// Unknown types keep the empty texts from the reset and show no button at all.
				holder.actionButton.setVisibility(View.GONE);
			}


		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
