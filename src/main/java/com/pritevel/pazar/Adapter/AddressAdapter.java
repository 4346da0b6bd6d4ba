/*
 * Shows a list of ItemAddress rows, each with its name and an icon loaded by Glide, and lets the
 * user edit or delete an address when the adapter-wide status allows it. An edit tap checks the
 * fine location permission, then opens MapsActivity for result with the address's id, name and
 * coordinates, and then asks the host (if it implements IMethodCaller) to refresh that position. A
 * delete tap opens a confirmation dialog; confirming sends an HTTP DELETE for the address id and,
 * on a true status, drops the row and clears the stored selected-address preferences. The context
 * must be an Activity, since the edit path casts it to one.
 */
package com.pritevel.pazar.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Activity.MapsActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemAddress;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.CustomViewHodler> {

    public static final int Add_LOCATION = 99;
    Context context;
    List<ItemAddress> data;
    /**
     * One confirmation dialog is shared by every row; the click handler reuses this field to
     * refuse opening a second dialog while one is still showing.
     */
    Dialog dialog;
    /**
     * Request code passed to requestPermissions when fine location is missing, so the host
     * activity can match the result in its permission callback.
     */
    public static final int Update_LOCATION = 88;

     /**
      * Adapter-wide mode: "0" hides both edit and delete on every row, and any other value enables
      * editing. It must be non-null, because onBindViewHolder calls equals on it.
      */
     String status;



    public AddressAdapter(Context context, List<ItemAddress> data, String status) {
        this.context = context;
        this.data = data;
        this.status = status;
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        CustomViewHodler viewHodler = new CustomViewHodler(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(CustomViewHodler holder, final int position) {
        // Name, icon and font are set on every bind because holders are recycled between
        // positions.
        holder.text_titel.setText( data.get(position).getName());
        Glide.with(context)
                .load(data.get(position).getIcon())
                .into(holder.img_address);



        holder.text_titel.setTypeface(ToolsUtil.getFontBold(context));
        // In read-only mode no click listeners are attached. Because the mode is adapter-wide, a
        // recycled holder never carries listeners from an editable row.
        if (status.equals("0")){
            holder.img_delet_address.setVisibility(View.GONE);
            holder.img_edet.setVisibility(View.GONE);
        }else {
            holder.img_edet.setVisibility(View.VISIBLE);
            // The item's own status string hides delete for that row only when it is exactly
            // "false"; any other value, such as "true", shows it.
            if (data.get(position).getStatus().equals("false")){
                holder.img_delet_address.setVisibility(View.GONE);
            }else {
                holder.img_delet_address.setVisibility(View.VISIBLE);
            }
            holder.liner_edet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This either launches the map screen or only requests permission.
                    // refreshMethod is called with the same position in both cases.
                    intent(position,context);
                    if (context instanceof IMethodCaller){
                        ((IMethodCaller)context).refreshMethod(position);
                    }
                }
            });
            holder.img_delet_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while the dialog is up returns early, so stacked dialogs cannot
                    // be created.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);

                    dialog.setContentView(R.layout.dialog_delet);

                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // Sets the window width to 90% of the display width. For example, a display
                    // 1080 px wide gives (int)(1080 * 0.90) = 972 px.
                    lp.width = (int) (ToolsUtil.getDeviceMetrics(context).widthPixels * (0.90));

                    final TextView text_titel = dialog.findViewById(R.id.text_titel);
                    final TextView text_Message = dialog.findViewById(R.id.text_Message);
                    final TextView text_yas = dialog.findViewById(R.id.text_yas);
                    TextView text_back = dialog.findViewById(R.id.text_back);
                    text_titel.setText(context.getResources().getString(R.string.Do_you_want_delete_address));
                    text_Message.setText(context.getResources().getString(R.string.Are_you_sure_you_want_delete_address));
                    text_Message.setTypeface(ToolsUtil.getFontRegular(context));
                    text_titel.setTypeface(ToolsUtil.getFontBold(context));
                    text_back.setTypeface(ToolsUtil.getFontBold(context));
                    text_yas.setTypeface(ToolsUtil.getFontBold(context));

                    text_yas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the request starts, so the loading
                            // dialog shown in onStart is not layered under it.
                            dialog.dismiss();
                            // The id is turned into a string by concatenation with "". For
                            // example, an id of 15 becomes "15" and the request path ends in
                            // "/15".
                            location_delete(""+data.get(position).getId(),position);
                        }
                    });
                    text_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();

                }
            });

        }
    }

    public interface IMethodCaller{
        void refreshMethod(int position);
    }

    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_titel;
        ImageView img_address,img_edet,img_delet_address;
        LinearLayout liner_edet;


        public CustomViewHodler(View itemView) {
            super(itemView);
            text_titel = itemView.findViewById(R.id.text_titel);
            img_address = itemView.findViewById(R.id.img_address);
            img_edet = itemView.findViewById(R.id.img_edet);
            img_delet_address = itemView.findViewById(R.id.img_delet_address);
            liner_edet = itemView.findViewById(R.id.liner_edet);
        }
    }
    /**
     * SDK_INT above LOLLIPOP_MR1 means API 23 and up, where location needs a runtime grant. If the
     * grant is missing, only the permission request is made and nothing is launched, so the user
     * must tap edit again after granting. Both launch branches send the same extras, with "status"
     * 2 and request code 2. Casting context to Activity throws if the adapter was built with a
     * non-Activity context.
     */
    private void intent(int position,Context context){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Update_LOCATION);
            } else {
                Intent intent = new Intent(context, MapsActivity.class);
                intent.putExtra("id_address",data.get(position).getId());
                intent.putExtra("name_address",data.get(position).getName());
                intent.putExtra("Latitude",data.get(position).getLatitude());
                intent.putExtra("Longitude",data.get(position).getLongitude());
                intent.putExtra("status",2);
                ((Activity)context).startActivityForResult(intent,2,null);
            }
        }else {
            Intent intent = new Intent(context, MapsActivity.class);
            intent.putExtra("id_address",data.get(position).getId());
            intent.putExtra("name_address",data.get(position).getName());
            intent.putExtra("Latitude",data.get(position).getLatitude());
            intent.putExtra("Longitude",data.get(position).getLongitude());
            intent.putExtra("status",2);
            ((Activity)context).startActivityForResult(intent,2,null);
        }
    }
    private void location_delete(String id, final int pos) {
        // The loading dialog opens in onStart and is hidden in onFinish, which runs after both
        // success and failure.
        ToolsUtil.Header(context).delete(ToolsUtil.URL_Get_and_Post_address +"/"+ id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    // The response must have "status", "message", "error_code" and a "data"
                    // object. If any of them is missing, a JSONException is thrown and caught, and
                    // no row is removed.
                    JSONObject object = new JSONObject(response.toString());
                    boolean status = object.getBoolean("status");
                    String message = object.getString("message");
                    int error_code = object.getInt("error_code");

                    // This local JSONObject hides the list field of the same name, which is why
                    // the removal below goes through AddressAdapter.this.data.
                    JSONObject data = object.getJSONObject("data");

                    if (status) {

                        // notifyDataSetChanged rebinds every row, so the listeners of the rows
                        // after pos get their new positions.
                        AddressAdapter.this.data.remove(pos);
                        AddressAdapter.this.notifyDataSetChanged();
                        // The four stored selected-address keys are cleared after any successful
                        // delete, even when the deleted address was not the selected one.
                        AppPreferences.delete(context,"location_id");
                        AppPreferences.delete(context,"full_address");
                        AppPreferences.delete(context,"address_name");
                        AppPreferences.delete(context,"address_id");


                    } else {
                        // Error code 106 sends the user through re-login. Any other failure shows
                        // the server's message in an error toast.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(context);
                        }else {
                            new CustomToastError(context, message).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToolsUtil.hideDialog_loading();
                }
            }
            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });

    }
    /**
     * Returns the same list the adapter renders, so a caller's changes show once the adapter is
     * notified.
     */
    public List<ItemAddress> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return data == null ? 0 : data.size();
    }
}
