/*
 * A RecyclerView adapter that shows each AllModel in the list as a row inflated from R.layout.all,
 * with an image, a name, a time and a text. Each row's background and which of its four marker
 * views (n1 to n4) is visible depend only on the row's position, not on the model. Each ViewHolder
 * finds its child views once when its row is inflated, and onBindViewHolder then only sets their
 * content.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavik.fliply.R;

import java.util.ArrayList;

import model.AllModel;

public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, not copied, so getItemCount and binding always
     * read the list as it is now.
     */
    private ArrayList<AllModel> allModelArrayList;

    public AllAdapter(Context mContext, ArrayList<AllModel> allModelArrayList) {
        this.context = mContext;
        this.allModelArrayList = allModelArrayList;
    }

    Context context;

    @Override
    public AllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all, parent, false);
        return new AllAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AllAdapter.ViewHolder holder, final int position) {
        // Each getter is read at the given position, which RecyclerView keeps below
        // getItemCount(), so it is always a valid index into the list.
        holder.image.setImageResource(allModelArrayList.get(position).getImage());
        holder.name.setText(allModelArrayList.get(position).getName());
        holder.time.setText(allModelArrayList.get(position).getTime());
        holder.txt.setText(allModelArrayList.get(position).getTxt());

        // Rows are recycled, so every bind sets the background again and never relies on the value
        // left by the row's last position.
        holder.linear.setBackgroundResource(R.drawable.rect_white_border);

        // Positions 0 and 1 keep the white-border drawable and every later row gets ract. For
        // example, position 5 falls to the else branch.
        if (position == 0) {
            holder.linear.setBackgroundResource(R.drawable.rect_white_border);

        } else if (position == 1) {
            holder.linear.setBackgroundResource(R.drawable.rect_white_border);

        } else {
            holder.linear.setBackgroundResource(R.drawable.ract);
        }

        // Only the first two rows show n1. Because it is set on every bind, a recycled first row
        // moved to position 6 gets it hidden again.
        if (position == 0) {
            holder.n1.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.n1.setVisibility(View.VISIBLE);
        } else {
            holder.n1.setVisibility(View.GONE);
        }

        // All three image markers are hidden first, so a row that showed n3 at position 3 and is
        // reused for position 8 shows none.
        holder.n2.setVisibility(View.GONE);
        holder.n3.setVisibility(View.GONE);
        holder.n4.setVisibility(View.GONE);

        // At most one image marker is shown: n2 at position 2, n3 at 3 and n4 at 4. Any other
        // position keeps all three hidden.
        if (position == 2) {
            holder.n2.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            holder.n3.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            holder.n4.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return allModelArrayList.size();
    }

    /**
     * Holds the views looked up by id in the inflated row so that binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView time;
        TextView txt;
        LinearLayout linear;

        TextView n1;
        ImageView n2, n3, n4;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            txt = itemView.findViewById(R.id.txt);
            linear = itemView.findViewById(R.id.linear);

            n1 = itemView.findViewById(R.id.n1);
            n2 = itemView.findViewById(R.id.n2);
            n3 = itemView.findViewById(R.id.n3);
            n4 = itemView.findViewById(R.id.n4);
        }
    }
}
