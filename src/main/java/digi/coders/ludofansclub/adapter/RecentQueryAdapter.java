/*
 * Shows support queries from an AllQueryModel list, one row each with ticket number, subject,
 * query text, date and status. Rows whose remark is non-empty show the remark block, and the
 * others hide it. The status string also chooses the status text colour for the three known
 * values. The Context passed in is used to resolve those colour resources.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.AllQueryModel;

import java.util.ArrayList;

public class RecentQueryAdapter extends RecyclerView.Adapter<RecentQueryAdapter.ViewHolder> {
    ArrayList<AllQueryModel> arrayList;
    Context context;

    public RecentQueryAdapter(ArrayList<AllQueryModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resend_queries, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AllQueryModel model = arrayList.get(position);
        holder.ticket_no.setText("Ticket No : #" + model.getId());
        holder.subject.setText("Subject : " + model.getSubject());
        holder.query.setText("Query : " + model.getQuery());
        holder.date.setText(model.getDate());
        holder.status.setText(model.getStatus());
        // Visibility is set in both branches because holders are recycled; without the else, a row
        // with no remark would keep a previous row's remark block visible. getRemark() has to
        // return non-null, since isEmpty is called on it.
        if(!model.getRemark().isEmpty()){
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.remark.setText(model.getRemark());
        } else {
            holder.ll_remark.setVisibility(View.GONE);
        }

        // Matching is on exact, case-sensitive strings; any other value, such as "Pending", leaves
        // the colour the recycled TextView already had. A null status throws here.
        switch (model.getStatus()) {

            case "pending":
                holder.status.setTextColor(context.getResources().getColor(R.color.DarkOrange));
                break;

            case "solved":
                holder.status.setTextColor(context.getResources().getColor(R.color.Green));
                break;

            case "rejected":
                holder.status.setTextColor(context.getResources().getColor(R.color.red));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor, so later changes to it show only after a notify
        // call.
        return arrayList.size();
    }

    /**
     * Looks up the seven views once per inflated row, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ticket_no;
        TextView subject;
        TextView query;
        TextView date;
        TextView status;
        TextView remark;
        /**
         * Wraps the remark text so the label and value hide and show together.
         */
        LinearLayout ll_remark;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ticket_no = itemView.findViewById(R.id.ticket_no);
            subject = itemView.findViewById(R.id.subject);
            query = itemView.findViewById(R.id.query);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            remark = itemView.findViewById(R.id.remark);
            ll_remark = itemView.findViewById(R.id.ll_remark);

        }
    }
}
