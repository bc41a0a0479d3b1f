/*
 * Shows a list of match tables as RecyclerView rows and runs the actions a row offers. Each row
 * gets both players, the entry fee, the prize pool, level badges and a game icon. Four action
 * buttons (cancel, play, start, result) are shown or hidden based on whether the signed-in user
 * created the table, the match status and the join flag. Cancel asks for a reason and posts the
 * cancellation. Play is a chain: userFullDetails fetches fresh wallet figures into the adapter's
 * fields, amountConfirmationDialog splits the fee across bonus, deposit and winnings into more
 * fields, then playGame posts the join. Start, result and a successful join open RoomCodeActivity
 * after setting its static matchModel.
 */
package digi.coders.ludofansclub.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.LoginActivity;
import digi.coders.ludofansclub.activity.OpponentProfile;
import digi.coders.ludofansclub.activity.RoomCodeActivity;
import digi.coders.ludofansclub.activity.WebActivity;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.RefreshLayout;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.MatchModel;
import digi.coders.ludofansclub.model.UserDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowMatchAdapter extends RecyclerView.Adapter<ShowMatchAdapter.ViewHolder> {

    Context ctx;
    List<MatchModel> dataList;
    /**
     * Static, so every adapter instance shares it. A bind in certain non-creator cases overwrites
     * it, so it holds the room id of the last such row bound.
     */
    public static String room_code = "0";
    int count = 0;
    /**
     * bonus_use, useAdd and useWin hold the fee split computed by amountConfirmationDialog, which
     * the join button passes to playGame. maximum_bonus and bonus_percentage are filled by
     * userFullDetails as text and later read through Double.parseDouble.
     */
    String bonus_use = "", maximum_bonus = "", useAdd = "", useWin = "" , bonus_percentage ="", bonus_use2="";
    String total;
    /**
     * Deposit wallet, winnings and bonus balances, parsed from the latest successful
     * userFullDetails reply. They stay 0 until that reply arrives, and amountConfirmationDialog
     * reads them only after it.
     */
    float addAmt = 0, winningAmt = 0, bonusAmt = 0;

    /**
     * One progress dialog is shared by the cancel and join requests. Each request shows it before
     * enqueueing, and every callback path dismisses it.
     */
    ProgressDialog progressDialog;
    RefreshLayout refreshLayout;

    public ShowMatchAdapter(Context ctx, List<MatchModel> dataList, RefreshLayout refreshLayout) {
        this.ctx = ctx;
        this.dataList = dataList;
        this.refreshLayout = refreshLayout;
        // The dialog is built once here and reused. Calling dismiss on a dialog that was never
        // shown has no visible effect.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();
    }

    @NonNull
    @Override
    public ShowMatchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout's width and height params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_request_layout, parent, false);
        return new ShowMatchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShowMatchAdapter.ViewHolder holder, final int position) {

        // The position given here is captured by the cancel and play listeners below. It is used
        // later, when a request returns, to index dataList.
        final MatchModel matchModel = dataList.get(position);

        // Entry fee and prize pool are shown as received, prefixed with a rupee sign, so an amount
        // of "50" reads "₹ 50".
        holder.rupees.setText("₹ " + matchModel.getAmount());
        holder.prize_pool.setText("₹ " + matchModel.getPrizepool());

        holder.first_player.setText(matchModel.getFirst_playername());
        holder.tv_l1.setText(" (L" + matchModel.getFirst_playerlevel() + ")");

        // The creator's name is upper-cased for the heading, so the first player name must be
        // non-null or this line throws NullPointerException.
        holder.creator_name.setText(matchModel.getFirst_playername().toUpperCase()+" Created Table");


        // An empty second-player level marks a table nobody has joined yet. In that case only the
        // name is set and the level label is emptied.
        if (!matchModel.getSecond_playerlevel().trim().isEmpty()) {
            holder.second_player.setText(matchModel.getSecond_playername());
            holder.tv_l2.setText(" (L" + matchModel.getSecond_playerlevel() + ")");
        } else {
            holder.second_player.setText(matchModel.getSecond_playername());
            holder.tv_l2.setText("");
        }

        // Color.parseColor throws IllegalArgumentException on text it cannot parse. The first
        // player's color must therefore always be a valid value such as "#RRGGBB". The second
        // player's color is checked for emptiness first; an empty one shows the layout's gray.
        holder.team1_color.setBackgroundColor(Color.parseColor(matchModel.getFirst_playerlevelColor()));

        if (!matchModel.getSecond_playerlevelColor().trim().isEmpty())
            holder.team2_color.setBackgroundColor(Color.parseColor(matchModel.getSecond_playerlevelColor()));
        else
            holder.team2_color.setBackgroundResource(R.color.gray);

        // These views get the bare level text, while tv_l1 and tv_l2 above carry the formatted
        // label, so level "3" shows as "3" here and " (L3)" there.
        holder.first_level.setText(matchModel.getFirst_playerlevel());
        holder.second_level.setText(matchModel.getSecond_playerlevel());

        // Every image load is decoded at 100x100 and fitted to the view. The placeholder stands in
        // while Glide fetches the URL.
        Glide.with(ctx)
                .load(matchModel.getFirst_photo())
                .placeholder(R.drawable.logo)
                .apply(new RequestOptions().override(100, 100))
                .fitCenter()
                .into(holder.first_image);

        Glide.with(ctx)
                .load(matchModel.getSecond_photo())
                .placeholder(R.drawable.logo)
                .apply(new RequestOptions().override(100, 100))
                .fitCenter()
                .into(holder.second_image);

        Glide.with(ctx)
                .load(matchModel.getFirst_playerlevelImage())
                .placeholder(R.drawable.loading)
                .apply(new RequestOptions().override(100, 100))
                .fitCenter()
                .into(holder.level_image1);

        // Tapping the first player's block opens that player's profile, keyed by name.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when ctx is not an Activity.
        holder.l1.setOnClickListener((view) -> {
            ctx.startActivity(new Intent(ctx, OpponentProfile.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("username", matchModel.getFirst_playername()));
        });

        // The second level image and the profile tap are set up only when the second player has a
        // level image; otherwise both are cleared.
        if (!matchModel.getSecond_playerlevelImage().trim().isEmpty()) {

            Glide.with(ctx)
                    .load(matchModel.getSecond_playerlevelImage())
                    .placeholder(R.drawable.loading)
                    .apply(new RequestOptions().override(100, 100))
                    .fitCenter()
                    .into(holder.level_image2);

            holder.l2.setOnClickListener((view) ->
            {
                ctx.startActivity(new Intent(ctx, OpponentProfile.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("username", matchModel.getSecond_playername()));
            });
        } else {
            // Rows are recycled, so the old image request, drawable and click listener must be
            // cleared here. Otherwise a table without a second player would show the previous
            // row's badge and open the previous opponent's profile.
            Glide.with(ctx).clear(holder.level_image2);
            holder.level_image2.setImageDrawable(null);
            holder.l2.setOnClickListener(null);
        }

        // An empty game mode means the default icon placeholder and a "Ludo Table" heading. Any
        // other mode becomes the heading prefix, so mode "Classic" with id 42 reads "Classic Table
        // #42". Both icon views always load the same URL.
        if (matchModel.getGame_mode().isEmpty()) {
            Glide.with(ctx)
                    .load(matchModel.getGame_icon())
                    .placeholder(R.drawable.ludo_icon)
                    .apply(new RequestOptions().override(100, 100))
                    .fitCenter()
                    .into(holder.match_type);

            Glide.with(ctx)
                    .load(matchModel.getGame_icon())
                    .placeholder(R.drawable.ludo_icon)
                    .apply(new RequestOptions().override(100, 100))
                    .fitCenter()
                    .into(holder.match_type1);

            holder.id.setText("Ludo Table #" + matchModel.getId());
        } else {
            Glide.with(ctx)
                    .load(matchModel.getGame_icon())
                    .placeholder(R.drawable.loading)
                    .apply(new RequestOptions().override(100, 100))
                    .fitCenter()
                    .into(holder.match_type);

            Glide.with(ctx)
                    .load(matchModel.getGame_icon())
                    .placeholder(R.drawable.loading)
                    .apply(new RequestOptions().override(100, 100))
                    .fitCenter()
                    .into(holder.match_type1);

            holder.id.setText(matchModel.getGame_mode() + " Table #" + matchModel.getId());
        }

        // Case-insensitive comparison of the creator's id with the cached user's id decides which
        // button matrix applies. For the other player, pending shows only play; roomdetail shows
        // start, and running or resultupload show result, each only when join is "true".
        if (!matchModel.getFirst_playerid().equalsIgnoreCase(SharedPrefManager.getInstance(ctx).getUser().getId()))//palyer2
        {
            if (matchModel.getMatch_status().equalsIgnoreCase("pending")) {
                holder.cancel.setVisibility(View.GONE);
                holder.start.setVisibility(View.GONE);
                holder.play.setVisibility(View.VISIBLE);
                holder.result.setVisibility(View.GONE);
            } else if (matchModel.getMatch_status().equalsIgnoreCase("roomdetail")) {
                // The join flag arrives as text and is compared case-insensitively with "true".
                // Any other value, including "false", hides all four buttons.
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.VISIBLE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);

                }
            } else if (matchModel.getMatch_status().equalsIgnoreCase("running")) {
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                    // Both running sub-cases copy the table's room id into the shared static
                    // before the next row is bound.
                    room_code = matchModel.getRoom_id();
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                    room_code = matchModel.getRoom_id();
                }
            } else if (matchModel.getMatch_status().equalsIgnoreCase("resultupload")) {
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                    room_code = matchModel.getRoom_id();
                }
            }
        } else//palyer 1
        {
            // For the creator, a pending table offers only cancel. Later statuses follow the same
            // join-dependent start and result rules as the other player.
            if (matchModel.getMatch_status().equalsIgnoreCase("pending")) {
                holder.cancel.setVisibility(View.VISIBLE);
                holder.start.setVisibility(View.GONE);
                holder.play.setVisibility(View.GONE);
                holder.result.setVisibility(View.GONE);
            } else if (matchModel.getMatch_status().equalsIgnoreCase("roomdetail")) {
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.VISIBLE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                }
            } else if (matchModel.getMatch_status().equalsIgnoreCase("running")) {
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                }
            } else if (matchModel.getMatch_status().equalsIgnoreCase("resultupload")) {
                if (matchModel.getJoin().equalsIgnoreCase("true")) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.start.setVisibility(View.GONE);
                    holder.play.setVisibility(View.GONE);
                    holder.result.setVisibility(View.GONE);
                }
            }
        }

        // RoomCodeActivity reads the match from its static field, so that field is set before the
        // intent is sent. The "for" extra tells it which screen to show, here "result".
        holder.result.setOnClickListener(view -> {

            RoomCodeActivity.matchModel = matchModel;
            Intent intent = new Intent(ctx, RoomCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("for", "result");
            ctx.startActivity(intent);
        });

        // The cancel dialog is inflated fresh on every tap. Its reason field and buttons therefore
        // belong to that dialog alone.
        holder.cancel.setOnClickListener(view -> {
            final View view1 = LayoutInflater.from(ctx).inflate(R.layout.cancel_popup, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setView(view1);
            final AlertDialog alertDialog = alertDialogBuilder.create();

            EditText reason = view1.findViewById(R.id.reason);
            ElasticButton no = view1.findViewById(R.id.no);
            ElasticButton yes = view1.findViewById(R.id.yes);

            yes.setOnClickListener(view2 ->
            {
                // Only a completely empty reason is rejected. Whitespace such as "  " passes,
                // because the text is not trimmed.
                if (reason.getText().toString().isEmpty()) {
                    reason.setError("Required!");
                    reason.requestFocus();
                } else {
                    // The dialog stays open while the request runs. It closes only on success, so
                    // an error lets the user retry with the same or an edited reason.
                    progressDialog.show();
                    GetDataService api = ProductInstance.getRetrofit().create(GetDataService.class);
                    api.cancelMatch(Keys.readFirstKey(), SharedPrefManager.getInstance(ctx).getUser().getId(),
                            matchModel.getId(), reason.getText().toString())
                            .enqueue(new Callback<JsonArray>() {
                                @Override
                                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                                    try {
                                        Log.e("cancel", String.valueOf(response.body()));
                                        // The Gson JsonArray is written back to text and reparsed
                                        // with org.json, expecting an array whose first object has
                                        // "res" and "msg". A null body serialises to "null", which
                                        // JSONArray rejects with JSONException, handled below.
                                        JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        String res = jsonObject.getString("res");
                                        String msg = jsonObject.getString("msg");

                                        if (res.equals("success")) {
                                            alertDialog.dismiss();
                                            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                                            // The row is removed by its captured position.
                                            // notifyDataSetChanged then rebinds every row, so all
                                            // listeners capture fresh positions.
                                            dataList.remove(position);
                                            notifyDataSetChanged();
                                        } else if (res.equals("error")) {
                                            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                                        }

                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        progressDialog.dismiss();
                                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonArray> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(ctx, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            // Choosing no closes the dialog without sending anything.
            no.setOnClickListener(view2 -> alertDialog.dismiss());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        });


        // The same button sends the creator to RoomCodeActivity with "start" and the other player
        // with "wait". The matchModel static is set first in both cases.
        holder.start.setOnClickListener(view -> {
            if (matchModel.getFirst_playerid().equalsIgnoreCase(SharedPrefManager.getInstance(ctx).getUser().getId())) {
                RoomCodeActivity.matchModel = matchModel;
                Intent intent = new Intent(ctx, RoomCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("for", "start");
                ctx.startActivity(intent);
            } else {
                RoomCodeActivity.matchModel = matchModel;
                Intent intent = new Intent(ctx, RoomCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("for", "wait");
                ctx.startActivity(intent);
            }

        });

        // Play does not join directly. It first refreshes the wallet, and only a successful fetch
        // leads to the confirmation dialog and then the join call.
        holder.play.setOnClickListener(view -> {
            {
                userFullDetails(position,matchModel.getAmount());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows dataList directly, so removing an entry and notifying keeps the list
        // and the rows in step.
        return dataList.size();
    }

    /**
     * Builds a dialog with an id field, a help link and a proceed button. The link opens
     * WebActivity with "link" and "tittle" extras.
     */
    private void showInputDialogPlay(final int position) {

        final View view2 = LayoutInflater.from(ctx).inflate(R.layout.user_id_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(view2);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        TextView user_id = view2.findViewById(R.id.user_id);
        TextView link = view2.findViewById(R.id.link);
        ElasticButton proceed = view2.findViewById(R.id.proceed);

        link.setOnClickListener(view -> {
            Intent intent = new Intent(ctx, WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("link", "https://www.tablehub.example/ludousername.php");
            intent.putExtra("tittle", "What is Ludo King User Id");
            ctx.startActivity(intent);
        });

        // An empty id marks the field with an error and moves focus to it.
        proceed.setOnClickListener(view -> {
            if (user_id.getText().toString().equals("")) {
                user_id.setError("Please Enter User Id");
                user_id.requestFocus();
            }
        });

        alertDialog.show();
    }

    /**
     * Fresh wallet figures are fetched before the confirmation dialog opens, so the split is based
     * on server balances, not on the cached user. If the call fails or the reply cannot be parsed,
     * only the error message is shown.
     */
    private void userFullDetails(final int position,String Amount) {
        GetDataService api = ProductInstance.getRetrofit().create(GetDataService.class);
        // The lookup is by the cached user's username, not by id. The reply has the same res/msg
        // array shape as the other calls.
        api.userFullDeails(Keys.readFirstKey(), SharedPrefManager.getInstance(ctx).getUser().getUsername()).enqueue(new Callback<JsonArray>() {

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("user full", String.valueOf(response.body()));
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");

                    if (res.equals("success")) {
                        JSONArray array2 = jsonObject.getJSONArray("data");
                        JSONObject object = array2.getJSONObject(0);
                        // wallet, winning and bonus must be numeric text such as "50" or "12.5"
                        // for Float.parseFloat. maximum_bonus and bonus_percentage are kept as
                        // text and parsed in the dialog.
                        total = object.getString("total");
                        addAmt = Float.parseFloat(object.getString("wallet"));
                        winningAmt = Float.parseFloat(object.getString("winning"));
                        bonusAmt = Float.parseFloat(object.getString("bonus"));
                        maximum_bonus = object.getString("maximum_bonus");
                        bonus_percentage = object.getString("bonus_percentage");

                        // The same data object is mapped to UserDetail and saved as the logged-in
                        // user before the dialog opens. The dialog's prefilled username therefore
                        // comes from this fresh copy.
                        UserDetail userDetail = new Gson().fromJson(object + "", UserDetail.class);
                        SharedPrefManager.getInstance(ctx).userLogin(userDetail);
                        amountConfirmationDialog(position,Amount);

                    } else if (res.equals("error")) {
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(ctx, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only called after userFullDetails has filled the balance fields. It shows the fee, computes
     * the bonus, deposit and winnings split into bonus_use, useAdd and useWin, and opens the
     * dialog only when the balances cover the fee. Amount must be whole-number text such as "100",
     * because the branches below use Integer.parseInt on it.
     */
    private void amountConfirmationDialog(final int position,String Amount) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctx);

        final View view1 = LayoutInflater.from(ctx).inflate(R.layout.join_confirmation_dialog, null);
        ElasticButton joinnow = view1.findViewById(R.id.joinnow);
        ImageView exit = view1.findViewById(R.id.exit);
        TextView entry = view1.findViewById(R.id.entry);
        TextView bonus = view1.findViewById(R.id.bonus);
        TextView use_bonus = view1.findViewById(R.id.use_bonus);
        TextView usewin = view1.findViewById(R.id.usewin);
        TextView useadd = view1.findViewById(R.id.useadd);
        TextView depositCash = view1.findViewById(R.id.depositCash);
        TextView winningCash = view1.findViewById(R.id.winningCash);
        TextView pay_amount = view1.findViewById(R.id.pay);
        EditText user_id = view1.findViewById(R.id.user_id);

        // The game username field is shown and prefilled with the refreshed username. The user may
        // edit it before joining.
        user_id.setVisibility(View.VISIBLE);
        user_id.setText(SharedPrefManager.getInstance(ctx).getUser().getUsername());

        // The dialog is created here, but its view is attached only inside the covering branch
        // below. It is therefore never shown when the balance check fails.
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // Joining is offered only when deposit, winnings and the usable bonus (the smallest of
        // bonusAmt, bonus_per and maximum_bonus, as below) together cover the fee. With deposit 50,
        // winnings 30 and bonus 5 the total is 85, so a fee of 100 shows the low-balance toast and
        // no dialog opens.
        float new_total = winningAmt + addAmt;


        entry.setText(Html.fromHtml("&#8377") + Amount);
        pay_amount.setText(Html.fromHtml("&#8377") + Amount);
        // A trailing ".0" is stripped, so a bonus of 5.0 shows as "5" and 10.05 stays "10.05".
        bonus.setText(Html.fromHtml("&#8377") + String.valueOf(bonusAmt).replaceAll("\\.0$", ""));
        // Deposit and winnings are shown as raw floats, so 50 appears as "50.0", unlike the
        // trimmed bonus line above.
        depositCash.setText(String.valueOf(addAmt));
        winningCash.setText(String.valueOf(winningAmt));

        // Fee times percentage over 100, so Amount "100" with bonus_percentage "10" gives a bonus
        // cap of 10.0.
        double bonus_per = Double.parseDouble(Amount) * Double.parseDouble(bonus_percentage) / 100.0;

        if (new_total + Math.min(bonusAmt, Math.min(bonus_per, Double.parseDouble(maximum_bonus))) >= Float.parseFloat(Amount)) {
            // The nested branches pick the smallest of bonusAmt, bonus_per and maximum_bonus as
            // the bonus used. Deposit then pays the rest, and winnings pay what deposit cannot.
            // Example: fee 100, bonus 20, cap 10, maximum 8, deposit 50 gives bonus "8", deposit
            // "50.0", winnings "42.0".
            if (bonusAmt > 0) {
                if (bonusAmt < bonus_per) {
                    if (bonusAmt > Double.parseDouble(maximum_bonus)) {
                        use_bonus.setText("" + Html.fromHtml("&#8377") + maximum_bonus);
                        bonus_use = String.valueOf(maximum_bonus);
                        // Deposit plus bonus covering the fee means deposit pays the remainder and
                        // winnings pay 0. Fee 100, maximum "8", deposit 95 gives useAdd "92.0",
                        // because the subtraction is done in double.
                        if ((addAmt + Double.parseDouble(maximum_bonus)) >= Integer.parseInt(Amount)) {
                            useadd.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus)));
                            usewin.setText(Html.fromHtml("&#8377") + "0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus));
                            useWin = "0";
                        } else {
                            // Deposit is used up completely and winnings cover the gap. The
                            // earlier total check makes sure winnings are large enough.
                            useadd.setText("" + Html.fromHtml("&#8377") + addAmt);
                            usewin.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus))));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus)));
                        }
                    } else {
                        // The bonus balance itself is below both the percentage cap and the
                        // maximum, so all of it is used. With bonus 5, deposit 50 and fee 100, the
                        // split is 5, 50.0 and 45.0.
                        use_bonus.setText(Html.fromHtml("&#8377") + String.valueOf(bonusAmt));
                        bonus_use = String.valueOf(bonusAmt);
                        if ((addAmt + bonusAmt) >= Integer.parseInt(Amount)) {
                            useadd.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - bonusAmt));
                            usewin.setText(Html.fromHtml("&#8377") + "0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - bonusAmt);
                            useWin = "0";
                        } else {
                            useadd.setText("" + Html.fromHtml("&#8377") + addAmt);
                            usewin.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - (addAmt + bonusAmt)));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + bonusAmt));
                        }
                    }
                } else {
                    // The bonus balance is at least the percentage cap, so the cap applies unless
                    // maximum_bonus is lower still.
                    if (bonus_per > Double.parseDouble(maximum_bonus)) {
                        use_bonus.setText("" + Html.fromHtml("&#8377") + maximum_bonus);
                        bonus_use = String.valueOf(maximum_bonus);
                        if ((addAmt + Double.parseDouble(maximum_bonus)) >= Integer.parseInt(Amount)) {
                            useadd.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus)));
                            usewin.setText(Html.fromHtml("&#8377") + "0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus));
                            useWin = "0";
                        } else {
                            useadd.setText("" + Html.fromHtml("&#8377") + addAmt);
                            usewin.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus))));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus)));
                        }
                    } else {
                        // The percentage cap is the smallest value, so its double text is used. A
                        // fee of 100 at 10 percent stores "10.0".
                        use_bonus.setText(Html.fromHtml("&#8377") + String.valueOf(bonus_per));
                        bonus_use = String.valueOf(bonus_per);
                        if ((addAmt + bonus_per) >= Integer.parseInt(Amount)) {
                            useadd.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - bonus_per));
                            usewin.setText(Html.fromHtml("&#8377") + "0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - bonus_per);
                            useWin = "0";
                        } else {
                            useadd.setText("" + Html.fromHtml("&#8377") + addAmt);
                            usewin.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - (addAmt + bonus_per)));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + bonus_per));
                        }
                    }
                }
            } else {
                // Reached when bonusAmt is 0 or negative, so no bonus is used. Deposit 30 and fee
                // 50 give useAdd "30.0" and useWin "20.0".
                use_bonus.setText(Html.fromHtml("&#8377") + "0");
                bonus_use = "0";
                if (addAmt >= Integer.parseInt(Amount)) {
                    useadd.setText("" + Html.fromHtml("&#8377") + Integer.parseInt(Amount));
                    usewin.setText(Html.fromHtml("&#8377") + "0");
                    useAdd = String.valueOf(Integer.parseInt(Amount));
                    useWin = "0";
                } else {
                    useadd.setText("" + Html.fromHtml("&#8377") + addAmt);
                    usewin.setText("" + Html.fromHtml("&#8377") + (Integer.parseInt(Amount) - (addAmt)));
                    useAdd = String.valueOf(addAmt);
                    useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt));
                }
            }

            exit.setOnClickListener(v -> {
                alertDialog.dismiss();
            });

            // The view is attached just before show, so the dialog appears only in the branch
            // where the balances cover the fee.
            alertDialog.setView(view1);
            alertDialog.show();

        } else {
            Toast.makeText(ctx, "Low Balance! Recharge Your Wallet First.", Toast.LENGTH_LONG).show();
        }

        // The listener reads bonus_use, useWin and useAdd at tap time, so it sends the split
        // computed by this call. An empty username blocks the join and marks the field.
        joinnow.setOnClickListener(view -> {
            if(user_id.getText().toString().isEmpty())
            {
                user_id.setError("Enter Ludo King Username");
                user_id.requestFocus();
            }
            else
            {
                // The dialog closes before the request starts, and the shared progress dialog then
                // takes over.
                alertDialog.dismiss();
                playGame(position, user_id.getText().toString(), bonus_use, useWin, useAdd);
            }
        });
    }


    /**
     * Posts the join with the user id, the table id at the captured position, the game username,
     * LoginActivity.VERSION_CODE and the three split strings. On success it opens RoomCodeActivity
     * in "wait" mode for that table.
     */
    public void playGame(final int position, String ludo_username, String bonus_use, String useWin, String useAdd) {

        progressDialog.show();
        String register_name = ludo_username;

        GetDataService api = ProductInstance.getRetrofit().create(GetDataService.class);
        // The table id and, on success, the matchModel are both read from dataList by position.
        // They refer to whatever row is at that index when each line runs.
        api.joinMatch(Keys.readFirstKey(), SharedPrefManager.getInstance(ctx).getUser().getId(), dataList.get(position).getId(), register_name, LoginActivity.VERSION_CODE, bonus_use, useWin, useAdd).enqueue(new Callback<JsonArray>() {

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // Same reply handling as cancel: the first object's "res" and "msg" drive the
                    // outcome, and a malformed or null body ends in the JSONException branch.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");

                    if (res.equals("success")) {
                        Toast.makeText(ctx, msg + "", Toast.LENGTH_SHORT).show();
                        RoomCodeActivity.matchModel = dataList.get(position);
                        Intent intent = new Intent(ctx, RoomCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("for", "wait");
                        ctx.startActivity(intent);
                    } else if (res.equals("error")) {
                        // An error keeps the user on the list and only shows the server's message.
                        // The progress dialog is closed right after either outcome.
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ctx, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up every row view once per holder, so binding only sets data and listeners. Each id
     * must exist in the row layout, or the matching field stays null and binding fails on it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView rupees, id, first_player, second_player, first_level, second_level, creator_name, prize_pool, tv_l1, tv_l2;
        Button cancel, start, play, result;
        CircleImageView first_image, second_image;
        ImageView match_type, match_type1, level_image2, level_image1;
        LinearLayout team1_color, team2_color, l1, l2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_l1 = itemView.findViewById(R.id.tv_l1);
            tv_l2 = itemView.findViewById(R.id.tv_l2);
            id = itemView.findViewById(R.id.id);
            l1 = itemView.findViewById(R.id.l1);
            l2 = itemView.findViewById(R.id.l2);
            creator_name = itemView.findViewById(R.id.creator_name);
            play = itemView.findViewById(R.id.play);
            cancel = itemView.findViewById(R.id.cancel);
            start = itemView.findViewById(R.id.start);
            result = itemView.findViewById(R.id.result);
            rupees = itemView.findViewById(R.id.rupees);
            first_player = itemView.findViewById(R.id.first_player);
            second_player = itemView.findViewById(R.id.second_player);
            first_level = itemView.findViewById(R.id.first_level);
            second_level = itemView.findViewById(R.id.second_level);
            first_image = itemView.findViewById(R.id.first_image);
            second_image = itemView.findViewById(R.id.second_image);
            match_type = itemView.findViewById(R.id.match_type);
            match_type1 = itemView.findViewById(R.id.match_type1);
            level_image1 = itemView.findViewById(R.id.level_image1);
            level_image2 = itemView.findViewById(R.id.level_image2);
            prize_pool = itemView.findViewById(R.id.prize_pool);
            team1_color = itemView.findViewById(R.id.team1_color);
            team2_color = itemView.findViewById(R.id.team2_color);
        }
    }
}
