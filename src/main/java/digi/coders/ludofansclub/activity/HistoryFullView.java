/*
 * Shows every detail of one table from a HistoryModel.Data held in a static field, which must be
 * set before this activity starts because onCreate reads it at once. All the work happens in
 * onCreate, which reads the model without any network call. It fills text views with built strings
 * and loads photos, level images, game icons and proof images with Glide. It lists the table's
 * transactions through PassbookAdapter. The copy button and the player areas read the same static
 * model when clicked, to copy the room code or open OpponentProfile for a player.
 */
package digi.coders.ludofansclub.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.PassbookAdapter;
import digi.coders.ludofansclub.model.HistoryModel;

public class HistoryFullView extends AppCompatActivity {
    RecyclerView recycler;
    TextView rupees,id;
    TextView first_player,second_player,first_level,second_level,created_at;
    CircleImageView first_image,second_image;
    ImageView match_type;
    /**
     * Static, so it is shared across instances: the click listeners read it when tapped, not when
     * set up, and a new value assigned while this screen is open changes what they copy or open.
     */
    public static HistoryModel.Data model;
    TextView creator_name,prize_pool;
    LinearLayout team1_color,team2_color;
    TextView result;
    ImageView match_type1;
    TextView title;
    TextView table_no;
    LinearLayout l1,l2;
    ImageView level_image1,level_image2;
    TextView first_result,second_result,join_at,rc_share_at;
    /**
     * roomCode and roomcode are both found from R.id.roomcode; the text is set through roomcode.
     */
    TextView roomCode;
    ImageView proof1,proof2;
    TextView upload_time1,upload_time2;
    ImageView copy;
    TextView roomcode,declared_by;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_full_view);

        ImageView backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(view -> {
            finish();
        });
        roomCode = findViewById(R.id.roomcode);

        recycler = findViewById(R.id.recycler);
        result = findViewById(R.id.result);
        table_no = findViewById(R.id.table_no);
        title = findViewById(R.id.title);
        table_no.setText("Transaction History of this table #" +model.getId());
        title.setText("Table Full Details #"+model.getId());
        rupees = findViewById(R.id.rupees);

        id = findViewById(R.id.id);
        creator_name = findViewById(R.id.creator_name);
        prize_pool = findViewById(R.id.prize_pool);

        first_player = findViewById(R.id.first_player);
        second_player = findViewById(R.id.second_player);
        first_level = findViewById(R.id.first_level);
        second_level = findViewById(R.id.second_level);
        first_image= findViewById(R.id.first_image);
        second_image = findViewById(R.id.second_image);
        match_type = findViewById(R.id.match_type);

        l1 = findViewById(R.id.l1);

        l2 = findViewById(R.id.l2);

        team1_color = findViewById(R.id.team1_color);
        team2_color = findViewById(R.id.team2_color);

        match_type1 = findViewById(R.id.match_type1);
        level_image1 = findViewById(R.id.level_image1);
        level_image2 = findViewById(R.id.level_image2);

        created_at = findViewById(R.id.created_at);
        upload_time1=findViewById(R.id.upload_time1);
        upload_time2=findViewById(R.id.upload_time2);
        first_result=findViewById(R.id.first_result);
        second_result=findViewById(R.id.second_result);
        join_at=findViewById(R.id.join_at);
        rc_share_at=findViewById(R.id.rc_share_at);
        roomcode=findViewById(R.id.roomcode);
        proof1=findViewById(R.id.proof1);
        proof2=findViewById(R.id.proof2);
        copy=findViewById(R.id.copy);
        declared_by=findViewById(R.id.declared_by);

        created_at.setText("Table Created At : "+model.getDate());
        // Every name and status getter used with toUpperCase must return non-null text. A second
        // player named "abc" gives "ABC Join At : " followed by the join time.
        join_at.setText(model.getSecond_playername().toUpperCase()+" Join At : "+model.getJoin_time());
        rc_share_at.setText("Room Code Share At : "+model.getRoomcode_sendtime());
        roomcode.setText("Room Code : "+model.getRoom_id());
        upload_time1.setText(model.getFirst_playername().toUpperCase()+" Proof : "+model.getFirst_player_upload_time());
        upload_time2.setText(model.getSecond_playername().toUpperCase()+" Proof : "+model.getSecond_player_upload_time());
        first_result.setText(model.getFirst_playername().toUpperCase()+" Result : "+model.getFirst_player_status().toUpperCase());
        second_result.setText(model.getSecond_playername().toUpperCase()+" Result : "+model.getSecond_player_status().toUpperCase());
        declared_by.setText("Match Result Declared By "+model.getDeclared_type().toUpperCase());
        // Proof images are loaded at 240 by 320 with not_found shown until they load; photos and
        // icons below use 100 by 100.
        Glide.with(this).load(model.getFirst_player_proof()).placeholder(R.drawable.not_found).apply(new RequestOptions().override(240, 320)).fitCenter().into(proof1);
        Glide.with(this).load(model.getSecond_player_proof()).placeholder(R.drawable.not_found).apply(new RequestOptions().override(240, 320)).fitCenter().into(proof2);

        copy.setOnClickListener(view -> {
            // Copies getRoom_id() as read at tap time, through the android.content
            // ClipboardManager setText call.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(model.getRoom_id());
            Toast.makeText(getApplicationContext(),"Copied",Toast.LENGTH_SHORT).show();
        });


        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recycler.setLayoutManager(manager);
        // The RecyclerView's own size does not change with its content, and the adapter gets the
        // model's transaction list with this activity as context.
        recycler.setHasFixedSize(true);
        PassbookAdapter adapter = new PassbookAdapter(model.getTransaction(),this);
        recycler.setAdapter(adapter);



        rupees.setText("₹ "+model.getAmount());
        prize_pool.setText("₹ "+model.getPrizepool());
        first_player.setText(model.getFirst_playername()+" (L"+model.getFirst_playerlevel()+")");
        creator_name.setText(model.getFirst_playername().toUpperCase()+" Created Table");
        // A blank second level (after trim) drops the level suffix: level "3" gives "abc (L3)",
        // blank gives just "abc".
        if(!model.getSecond_playerlevel().trim().isEmpty()) {
            second_player.setText(model.getSecond_playername() + " (L" + model.getSecond_playerlevel() + ")");
        }else{
            second_player.setText(model.getSecond_playername());
        }
        // The first color is parsed without a check, and Color.parseColor throws
        // IllegalArgumentException on text it cannot read. The second color is applied only when
        // non-blank; otherwise team2_color keeps its layout background.
        team1_color.setBackgroundColor(Color.parseColor(model.getFirst_playerlevelColor()));

        if(!model.getSecond_playerlevelColor().trim().isEmpty()) {
            team2_color.setBackgroundColor(Color.parseColor(model.getSecond_playerlevelColor()));
        }

        first_level.setText(model.getFirst_playerlevel());
        second_level.setText(model.getSecond_playerlevel());

        Glide.with(this).load(model.getFirst_player_photo()).placeholder(R.drawable.logo).apply(new RequestOptions().override(100, 100)).fitCenter().into(first_image);
        Glide.with(this).load(model.getSecond_player_photo()).placeholder(R.drawable.logo).apply(new RequestOptions().override(100, 100)).fitCenter().into(second_image);

        Glide.with(this).load(model.getFirst_playerlevelImage()).placeholder(R.drawable.loading).apply(new RequestOptions().override(100, 100)).fitCenter().into(level_image1);

        // l1 can always be tapped, while l2 gets its listener and level image only when the second
        // level image is non-blank. Both pass the player's name as the "username" extra.
        l1.setOnClickListener(view -> {
            Intent intent = new Intent(this, OpponentProfile.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("username",model.getFirst_playername());
            startActivity(intent);
        });
        if(!model.getSecond_playerlevelImage().trim().isEmpty()) {
            Glide.with(this).load(model.getSecond_playerlevelImage()).placeholder(R.drawable.loading).apply(new RequestOptions().override(100, 100)).fitCenter().into(level_image2);

            l2.setOnClickListener(view -> {
                Intent intent = new Intent(this, OpponentProfile.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("username", model.getSecond_playername());
                startActivity(intent);
            });
        }

        // A blank game mode is shown as "Ludo Table #id" with ludo_icon as placeholder; otherwise
        // the mode text is used, e.g. mode "X" and id 12 give "X Table #12", with the loading
        // placeholder.
        if(model.getGame_mode().trim().isEmpty()) {
            Glide.with(this).load(model.getGame_icon()).placeholder(R.drawable.ludo_icon).apply(new RequestOptions().override(100, 100)).fitCenter().into(match_type);
            Glide.with(this).load(model.getGame_icon()).placeholder(R.drawable.ludo_icon).apply(new RequestOptions().override(100, 100)).fitCenter().into(match_type1);
            id.setText("Ludo Table #" + model.getId());
        }else{

            Glide.with(this).load(model.getGame_icon()).placeholder(R.drawable.loading).apply(new RequestOptions().override(100, 100)).fitCenter().into(match_type);
            Glide.with(this).load(model.getGame_icon()).placeholder(R.drawable.loading).apply(new RequestOptions().override(100, 100)).fitCenter().into(match_type1);
            id.setText(model.getGame_mode()+" Table #" + model.getId());
        }


        // Shows player_status exactly as given, without the upper-casing used for the other result
        // lines.
        result.setText(model.getPlayer_status());

    }
}
