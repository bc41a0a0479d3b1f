/*
 * Shows one match's chat and sends new messages to the other player. onCreate reads the extras,
 * sets up a list that starts at its bottom and calls showChat. showChat fetches every message and
 * builds a new ChatAdapter with the current user's id. sendMessage posts one message; on success
 * it clears the field and calls showChat again, so the whole list is fetched afresh after each
 * send. The receiver is taken from RoomCodeActivity.matchModel, which must be set before a message
 * is sent.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat with the opponent of RoomCodeActivity.matchModel. The extras "image" and "name" show the
 * opponent, "match_id" names the match whose messages are listed (Livechat.php, flag "show") and
 * sent (flag "send").
 */
public class ChatActivity extends AppCompatActivity {

    ImageView back, send;
    CircleImageView image;
    TextView name;
    EditText message;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate and used by both the fetch and the send requests.
     */
    String matchId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        back = findViewById(R.id.back);
        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        message = findViewById(R.id.message);
        send = findViewById(R.id.send);
        recyclerView = findViewById(R.id.recycler);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        back.setOnClickListener(view -> finish());

        matchId = getIntent().getStringExtra("match_id");
        name.setText(getIntent().getStringExtra("name"));
        Picasso.get().load(getIntent().getStringExtra("image")).placeholder(R.drawable.user).into(image);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps the last rows in view each time the adapter is replaced.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);

        send.setOnClickListener(view -> {
            // The text is trimmed first, so a message made only of spaces counts as empty and is
            // not sent.
            String msg = message.getText().toString().trim();
            if (msg.isEmpty()) {
                message.setError("Enter Message");
                message.requestFocus();
            } else {
                sendMessage(msg);
            }
        });

        showChat();
    }

    public void showChat() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.showChat("show", matchId);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    // The list starts empty and stays empty unless res is success. An error reply
                    // therefore still installs an adapter, one that shows no messages.
                    List<JSONObject> list = new ArrayList<>();
                    if (object.getString("res").equals("success")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            list.add(data.getJSONObject(i));
                        }
                    }
                    // Each fetch builds a new adapter that replaces the old list in full. The user
                    // id decides which side each row is drawn on.
                    recyclerView.setAdapter(new ChatAdapter(list,
                            SharedPrefManager.getInstance(getApplicationContext()).getUser().getId()));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A failed fetch only shows a toast; the list already on screen stays.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The receiver is the other player of the match: the second player when this user created
     * it, the first player otherwise.
     */
    public void sendMessage(String msg) {
        String userId = SharedPrefManager.getInstance(getApplicationContext()).getUser().getId();
        // Case-insensitive match against the first player. For example, user "12" with first
        // player "12" and second player "34" sends to "34"; any other user sends to the first
        // player.
        String receiverId = userId.equalsIgnoreCase(RoomCodeActivity.matchModel.getFirst_playerid())
                ? RoomCodeActivity.matchModel.getSecond_playerid()
                : RoomCodeActivity.matchModel.getFirst_playerid();

        // The dialog covers only sending; fetches run without it.
        progressDialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.sendSms("send", userId, receiverId, matchId, msg);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    // Inside the callback this msg holds the server's reply text and hides the
                    // method's msg parameter.
                    String msg = object.getString("msg");
                    if (res.equals("success")) {
                        message.setText("");
                        // The sent message appears only through this reload from the server; it is
                        // not added to the list locally.
                        showChat();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One row per message (keys msg, date, sender_id): this user's messages sit on the right,
     * the opponent's on the left.
     */
    static class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        List<JSONObject> list;
        String userId;

        ChatAdapter(List<JSONObject> list, String userId) {
            this.list = list;
            this.userId = userId;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            JSONObject object = list.get(position);
            // optString gives "" for a missing sender_id, so such rows are drawn as the
            // opponent's.
            boolean mine = object.optString("sender_id").equals(userId);
            holder.msg.setText(object.optString("msg"));
            holder.date.setText(object.optString("date"));
            // The outer row's gravity places the bubble: END for this user, START for the
            // opponent.
            holder.line.setGravity(mine ? Gravity.END : Gravity.START);
            holder.bubble.setBackgroundResource(mine ? R.color.colorPrimary : R.color.gray);
            // The text colour follows the bubble: white on the primary colour, black on gray.
            int color = holder.itemView.getResources().getColor(mine ? R.color.white : R.color.black);
            holder.msg.setTextColor(color);
            holder.date.setTextColor(color);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout line, bubble;
            TextView msg, date;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                line = itemView.findViewById(R.id.line);
                bubble = itemView.findViewById(R.id.bubble);
                msg = itemView.findViewById(R.id.msg);
                date = itemView.findViewById(R.id.date);
            }
        }
    }
}
