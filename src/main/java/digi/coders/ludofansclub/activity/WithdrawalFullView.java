/*
 * Shows the details of one withdrawal record taken from the static model field, which must be set
 * before this activity starts because onCreate reads it directly. The screen fills text views with
 * the amount, date, id, method, account text, reference, remark and proof time, loads the proof
 * image with Picasso, and lets the user copy the transaction id.
 */
package digi.coders.ludofansclub.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.WidHisModel;

public class WithdrawalFullView extends AppCompatActivity {

    ImageView image,copy;
    TextView txt_date,txt_id;
    TextView amt,reason,status,payment_method,upi_number,txn_ref_no,admin_remark,pay_proof_time;
    /**
     * Shared across instances. The caller sets it before starting the activity, and each onCreate
     * reads whatever record it holds at that moment.
     */
    public static WidHisModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_fullview);
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener((v)->{
            finish();
        });
        image=findViewById(R.id.image);
        amt=findViewById(R.id.amt);
        reason=findViewById(R.id.reason);
        txt_id=findViewById(R.id.txt_id);
        txt_date=findViewById(R.id.txt_data);
        status=findViewById(R.id.status);
        payment_method=findViewById(R.id.payment_method);
        upi_number=findViewById(R.id.upi_number);
        txn_ref_no=findViewById(R.id.txn_ref_no);
        admin_remark=findViewById(R.id.admin_remark);
        pay_proof_time=findViewById(R.id.pay_proof_time);
        copy=findViewById(R.id.copy);

        Picasso.get().load(model.getPhoto()).placeholder(R.drawable.loading).into(image);
        // An empty reject reason hides the reason line instead of showing a blank label.
        if(model.getReject_reason().isEmpty()){
            reason.setVisibility(View.GONE);
        }else {
            reason.setText("Reason : "+model.getReject_reason());
        }
        amt.setText("\u20B9 " +model.getAmount());
        txt_date.setText("Date : "+model.getDate());
        txt_id.setText("Txn Id: #"+ model.getTxtid());
        // The status text maps "true" to SUCCESS and "reject" to FAILED. Any other value, such as
        // an empty string, shows PENDING.
        if(model.getStatus().equals("true")){
            status.setText("SUCCESS");
            status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }else if(model.getStatus().equals("reject")){
            status.setText("FAILED");
            status.setTextColor(getResources().getColor(R.color.red));
        }else {
            status.setText("PENDING");
            status.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        }
        payment_method.setText("Payment Method : "+model.getType());
        // Turns the "#$" separators built by WithdrawActivity into commas. For example,
        // "AccountNo=123#$ IFSC Code=X" becomes "AccountNo=123, IFSC Code=X".
        upi_number.setText("Account Details : "+model.getUpiid().replace("#$", ","));
        txn_ref_no.setText("Txn Ref No. : "+model.getTxnrefno());
        admin_remark.setText("Admin Remark : "+model.getRemark());
        pay_proof_time.setText("Payment Proof : "+model.getPayment_date());

        copy.setOnClickListener((view)->{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies only the transaction id, without the "#" prefix shown on screen.
            clipboard.setText(model.getTxtid());
            Toast.makeText(getApplicationContext(),"Copied",Toast.LENGTH_SHORT).show();
        });
    }
}
