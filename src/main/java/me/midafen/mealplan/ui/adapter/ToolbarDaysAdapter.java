package me.midafen.mealplan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import me.midafen.mealplan.R;

/**
 * The strip of the seven week days under the meal plan's toolbar; a tap selects the day.
 */
public class ToolbarDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int selectedDay;
    private RecyclerView recyclerView;
    private String[] dayNames;
    private int itemWidth;

    public ToolbarDaysAdapter(Context context, Integer selectedDay, RecyclerView recyclerView) {
        this.context = context;
        this.selectedDay = selectedDay;
        this.recyclerView = recyclerView;
        this.dayNames = context.getResources().getStringArray(R.array.week_days_short);
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels / 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toolbar_day, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("me.midafen.mealplan.common.DAY_SELECTED");
                intent.putExtra("me.midafen.mealplan.common.DAY_SELECTED", recyclerView.getChildLayoutPosition(v));
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
            }
        });
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView dayView = (TextView) holder.itemView;
        dayView.setText(dayNames[position]);
        dayView.setTextColor(ContextCompat.getColor(context, position == selectedDay ? R.color.colorAccent : R.color.gray_text_light));
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    public int getSelectedItem() {
        return selectedDay;
    }

    public void setData(int day) {
        selectedDay = day;
        notifyDataSetChanged();
    }
}
