/*
 * Supplies ManagerRouteActivity's list with one row per StopRecord and wires each row's buttons to
 * listeners that hold this adapter and the stop. getView reuses recycled rows through a
 * RouteItemViewHolder stored as the row's tag, refills its view references on every call, and
 * picks the visible progress panel from stop.status. Not-started and postponed rows show the
 * confirm panel only when the activity has no active route. The listeners reach back through the
 * public activity field for dialogs, strings, the database and loadRoutePlan.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.data.RouteStopStore;
import app.model.RouteStop;
import app.model.StopRecord;
import welvovan.imagesoft.com.br.welvovan.ManagerRouteActivity;
import welvovan.imagesoft.com.br.welvovan.R;

/**
 * Renders each StopRecord as a row. The stop's status value decides which progress panel and
 * which buttons are shown.
 */
public class RouteListAdapter extends BaseAdapter {

	/**
	 * Every listener this adapter creates reads this field to build dialogs, fetch strings, open
	 * the database and reload the plan.
	 */
	public ManagerRouteActivity activity; 
	public LayoutInflater inflater;

	/**
	 * The constructor replaces this default with the caller's list itself. No copy is made.
	 */
	public List<StopRecord> items = new ArrayList<StopRecord>();


	public RouteListAdapter(ManagerRouteActivity activity, List<StopRecord> itemList) {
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
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0;
	}

	/**
	 * Per-row cache kept as the row's tag. Its fields are reassigned with findViewById on every
	 * getView call, not only when the row is inflated.
	 */
	public class RouteItemViewHolder {
		public LinearLayout notStartedLayout;
		public LinearLayout inProgressLayout;
		public LinearLayout postponedLayout;
		public LinearLayout canceledLayout;
		public LinearLayout finishedLayout;
		public LinearLayout confirmLayout;
		public Button confirmButton;
		public LinearLayout inProgressDeliveryLayout;
		public Button cancelButton;
		public Button startButton;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteItemViewHolder holder = null;


		// A null convertView means there is no row to recycle, so a new row is inflated without a
		// parent and gets a fresh holder as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rcs_manager_route_list,
					null);

			holder = new RouteItemViewHolder();


			convertView.setTag(holder);
		} else {
			holder = (RouteItemViewHolder) convertView.getTag();
		}


		try{

			// Because the lookup is inside the try, a bad position is printed and the row is
			// returned as it came in.
			final StopRecord stop = items.get(position);
			// Only stops with idSysRouteEvent 4 get description, date and time from the RouteStop found
			// by idRouteStop. Other rows keep the text they already hold, including text from an
			// earlier use of a recycled row.
			if (stop.idSysRouteEvent == 4L) { 

				RouteStopStore db = new RouteStopStore(activity);
				// If findById returns null, the next line throws, the catch skips the status
				// panels, and the row keeps its earlier look.
				RouteStop routeStop =db.findById(stop.idRouteStop) ;

				((TextView) convertView.findViewById(R.id.tvDescricao)).setText(routeStop.pontoParadaDescr);
				((TextView) convertView.findViewById(R.id.tvDtEntregaInicio)).setText(routeStop.toDeliveryDateTime().format("dd/MM/yyyy"));
				((TextView) convertView.findViewById(R.id.tvHrEntregaInicio)).setText(routeStop.toDeliveryDateTime().format("HH:mm"));
			}

			holder.notStartedLayout = (LinearLayout) convertView.findViewById(R.id.llProgressNaoIniciado);
			holder.inProgressLayout = (LinearLayout) convertView.findViewById(R.id.llProgressEmAndamento);
			holder.postponedLayout = (LinearLayout) convertView.findViewById(R.id.llProgressPostegado);
			holder.canceledLayout = (LinearLayout) convertView.findViewById(R.id.llProgressCancelado);
			holder.finishedLayout = (LinearLayout) convertView.findViewById(R.id.llProgressFinalizado);
			holder.confirmLayout = (LinearLayout) convertView.findViewById(R.id.llBtnConfirmar);
			holder.confirmButton = (Button) convertView.findViewById(R.id.btnConfirmar);
			holder.inProgressDeliveryLayout = (LinearLayout) convertView.findViewById(R.id.llBtnInProgressEntrega);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btnCancel);
			holder.startButton = (Button) convertView.findViewById(R.id.btnIniciar);

			// 0 = not started, 1 = in progress, 2 = postponed, 3 = canceled, 4 = finished
			if (stop.status == 0) {

				// Each branch shows exactly one of the five panels and hides the rest. A status
				// outside 0–4 leaves the visibility from the row's last use.
				holder.notStartedLayout.setVisibility(LinearLayout.VISIBLE);
				holder.inProgressLayout.setVisibility(LinearLayout.GONE);
				holder.postponedLayout.setVisibility(LinearLayout.GONE);
				holder.canceledLayout.setVisibility(LinearLayout.GONE);
				holder.finishedLayout.setVisibility(LinearLayout.GONE);

				// When activity.hasActiveRoute is true, the confirm panel is hidden, so this row
				// offers no way to start.
				if (activity.hasActiveRoute) {
					holder.confirmLayout.setVisibility(LinearLayout.GONE);
				} else {
					holder.confirmLayout.setVisibility(LinearLayout.VISIBLE);
				}

				// The listener is attached even when its panel is hidden. setOnClickListener
				// replaces whatever listener the recycled row held before.
				holder.confirmButton.setOnClickListener(new StartEventClickListener(this, stop));
			} else
				if (stop.status == 1) {

				holder.notStartedLayout.setVisibility(LinearLayout.GONE);
				holder.inProgressLayout.setVisibility(LinearLayout.VISIBLE);
				holder.postponedLayout.setVisibility(LinearLayout.GONE);
				holder.canceledLayout.setVisibility(LinearLayout.GONE);
				holder.finishedLayout.setVisibility(LinearLayout.GONE);

				// No other branch changes this panel's visibility.
				holder.inProgressDeliveryLayout.setVisibility(LinearLayout.VISIBLE);
				holder.cancelButton.setOnClickListener(new CancelEventClickListener(this, stop));
				// Cancel reverts the stop to status 0. Iniciar opens the arrival confirmation.
				holder.startButton.setOnClickListener(new ArriveClickListener(this, stop));
			} else
				if (stop.status == 2) {

				holder.notStartedLayout.setVisibility(LinearLayout.GONE);
				holder.inProgressLayout.setVisibility(LinearLayout.GONE);
				holder.postponedLayout.setVisibility(LinearLayout.VISIBLE);
				holder.canceledLayout.setVisibility(LinearLayout.GONE);
				holder.finishedLayout.setVisibility(LinearLayout.GONE);

				if (activity.hasActiveRoute) {
					holder.confirmLayout.setVisibility(LinearLayout.GONE);
				} else {
					holder.confirmLayout.setVisibility(LinearLayout.VISIBLE);
				}

				// Restart sets status 1 without queuing a replication package, unlike the start
				// listener used for status 0.
				holder.confirmButton.setOnClickListener(new RestartEventClickListener(this, stop));
			} else
				if (stop.status == 3) {

				holder.notStartedLayout.setVisibility(LinearLayout.GONE);
				holder.inProgressLayout.setVisibility(LinearLayout.GONE);
				holder.postponedLayout.setVisibility(LinearLayout.GONE);
				// Status 3 and 4 rows only switch panels. They attach no listeners and don't touch
				// confirmLayout or inProgressDeliveryLayout.
				holder.canceledLayout.setVisibility(LinearLayout.VISIBLE);
				holder.finishedLayout.setVisibility(LinearLayout.GONE);

			} else
				if (stop.status == 4) {

				holder.notStartedLayout.setVisibility(LinearLayout.GONE);
				holder.inProgressLayout.setVisibility(LinearLayout.GONE);
				holder.postponedLayout.setVisibility(LinearLayout.GONE);
				holder.canceledLayout.setVisibility(LinearLayout.GONE);
				holder.finishedLayout.setVisibility(LinearLayout.VISIBLE);

			}


		}
		catch (Exception e) {
			// Any failure while filling the row is only printed. The row is still returned, so the
			// list goes on drawing.
			e.printStackTrace();
		}

		return convertView;
	}


}
