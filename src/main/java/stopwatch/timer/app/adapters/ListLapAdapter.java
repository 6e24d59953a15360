/*
 * Feeds a RecyclerView of lap rows from a list of strings, binding each into one text view with
 * the lap title and a zero-based index.
 */
package stopwatch.timer.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import stopwatch.timer.app.R;

public class ListLapAdapter extends RecyclerView.Adapter<ListLapAdapter.ViewHolder>{
    private List<String> mListLap;
    private final Context context;


    public ListLapAdapter(Context context, List<String> mListLap){
        this.context = context;
        this.mListLap = mListLap;
    }

    /**
     * Only swaps the reference; this method sends no change notification.
     */
    public void setListLap(List<String> listLap){
        mListLap = listLap;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (mListLap != null){
           return mListLap.size();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_lap, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Labels start at 0: a first entry "00:05" shows as the lap title followed by " 0: 00:05".
        holder.valueLap.setText(context.getString(R.string.title_lap) + " " + position + ": " + mListLap.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; stable ids are not turned on in this class.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView valueLap;

        ViewHolder(View itemView) {
            super(itemView);
            valueLap = itemView.findViewById(R.id.value_lap);
        }
    }
}
