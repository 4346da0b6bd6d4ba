/*
 * Shows the user's saved addresses and opens a map screen to add or edit one. Get_address
 * downloads the list and rebuilds the RecyclerView adapter, and it runs again whenever the map
 * screen returns with request code 2. Adding an address goes through checkPermissionsLOCATION,
 * which asks for fine location on API 23+ before opening MapsActivity with status 1. The adapter
 * reports the chosen row through refreshMethod into pos, which the Update_LOCATION permission
 * result then uses to open MapsActivity with status 2 and that address's data. Connectivity is
 * watched the same way as on other screens, with the receiver registered in onStart and removed in
 * onStop.
 */
package com.pritevel.pazar.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.AddressAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemAddress;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressesActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, AddressAdapter.IMethodCaller {

    RecyclerView recycler_address;
    LinearLayout liner_add_address,linear_back;
    TextView text_add_new_address,text_back;
    ImageView imge_back;
    AddressAdapter addressAdapter;
    /**
     * This list is replaced with a new one on every Get_address call, and the adapter is built
     * over it.
     */
    List<ItemAddress> itemAddresses;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Add_LOCATION and Update_LOCATION are permission request codes, kept apart so that
     * onRequestPermissionsResult knows whether to add a new address or edit the selected one.
     */
    public static final int Add_LOCATION = 99;
    public static final int Update_LOCATION = 88;
    String language;
    /**
     * Index into itemAddresses of the row most recently reported by the adapter. It starts at 0,
     * so the update path uses the first address if no row has been reported.
     */
    int pos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_addresses);
            ToolsUtil.CloseData(this);
            language = AppPreferences.getString(this, "language");
            recycler_address = (RecyclerView) findViewById(R.id.recycler_address);
            liner_add_address = (LinearLayout) findViewById(R.id.liner_add_address);
            text_add_new_address = (TextView) findViewById(R.id.text_add_new_address);
            text_back = (TextView) findViewById(R.id.text_back);
            linear_back = (LinearLayout) findViewById(R.id.linear_back);
            imge_back = (ImageView) findViewById(R.id.imge_back);

            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Arabic layouts get the right-pointing back arrow. A null language throws here, and
            // the outer catch skips the remaining setup, including Get_address.
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }

            liner_add_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPermissionsLOCATION();
                }
            });

            text_add_new_address.setTypeface(ToolsUtil.getFontBold(AddressesActivity.this));
            text_back.setTypeface(ToolsUtil.getFontBold(AddressesActivity.this));
            Get_address();


            // manually check connection status
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());
        } catch (Exception e) {}

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected",isConnected+"");
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(this, isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        }catch (Exception e){}
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The registration is paired with unregisterReceiver in onStop, so broadcasts arrive
            // only while the activity is visible.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {}
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every map launch in this class uses request code 2, so the list is reloaded after any
        // add or edit, whatever the result code.
        if (requestCode == 2) {
            Get_address();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.e("PERMISSION_GRANTED", requestCode+ "requestCode");

        switch (requestCode) {
            case Update_LOCATION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.e("PERMISSION_GRANTED","true");
                    Intent intent = new Intent(AddressesActivity.this, MapsActivity.class);
                    // pos must be a valid index in the current itemAddresses. An out-of-range
                    // value throws IndexOutOfBoundsException.
                    intent.putExtra("id_address", itemAddresses.get(pos).getId());
                    intent.putExtra("name_address",itemAddresses.get(pos).getName());
                    intent.putExtra("Latitude", itemAddresses.get(pos).getLatitude());
                    intent.putExtra("Longitude", itemAddresses.get(pos).getLongitude());
                    intent.putExtra("status", 2);
                    startActivityForResult(intent, 2, null);
                }
                else
                {
                    Log.e("PERMISSION_GRANTED","false");
                }

                break;
            }
            // This is the last case, so having no break does not fall into other code.
            case Add_LOCATION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_GRANTED","true");
                    Intent intent = new Intent(AddressesActivity.this, MapsActivity.class);
                    intent.putExtra("status", 1);
                    // Empty coordinates go with status 1, the same values as in
                    // checkPermissionsLOCATION, so every add path starts the map with the same
                    // extras.
                    intent.putExtra("Latitude", "");
                    intent.putExtra("Longitude", "");
                    startActivityForResult(intent, 2, null);
                }
                else
                {
                    Log.e("PERMISSION_GRANTED","false");
                }

            }
        }
    }
    private void Get_address() {

        // A fresh list is made before the request, so a failed or rejected reply leaves the
        // activity with an empty list rather than stale data.
        itemAddresses = new ArrayList<>();
        ToolsUtil.Header(this).get(ToolsUtil.URL_Get_and_Post_address, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                ToolsUtil.showDialog_loading(AddressesActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject_main = new JSONObject(response.toString());
                    boolean status = jsonObject_main.getBoolean("status");
                    String message=  jsonObject_main.getString("message");
                    int error_code=  jsonObject_main.getInt("error_code");

                    if (status) {
                            JSONArray jsonArray = jsonObject_main.getJSONArray("data");
                            // Each element must have all eight string keys. A missing key throws,
                            // and the catch drops the whole response, so no adapter is installed
                            // for that load.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id=  jsonObject.getString("id");
                                String name=  jsonObject.getString("name");
                                String latitude=  jsonObject.getString("latitude");
                                String longitude=  jsonObject.getString("longitude");
                                String status_address=  jsonObject.getString("status");
                                String location_id=  jsonObject.getString("location_id");
                                String icon=  jsonObject.getString("icon");
                                String full_address=  jsonObject.getString("full_address");
                                ItemAddress itemAddress=new ItemAddress( id, name, latitude, longitude,
                                        status_address, location_id, icon, full_address);
                                itemAddresses.add(itemAddress);
                            }

                        recycler_address.setLayoutManager(new LinearLayoutManager(AddressesActivity.this, LinearLayoutManager.VERTICAL, false));
                        // A new adapter and layout manager are attached on each successful load,
                        // so a reload fully replaces what was on screen.
                        addressAdapter = new AddressAdapter(AddressesActivity.this, itemAddresses,"1");
                        recycler_address.setAdapter(addressAdapter);
                        addressAdapter.notifyDataSetChanged();
                    }
                    else if (error_code==106){
                        ToolsUtil.ReLoginUser(AddressesActivity.this);
                    }
                    else {
                        new CustomToastError(AddressesActivity.this, message + "").show();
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

    public void checkPermissionsLOCATION() {
        // LOLLIPOP_MR1 is API 22, so the runtime check applies from API 23. Earlier versions grant
        // the permission at install and open the map directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The result comes back through onRequestPermissionsResult under Add_LOCATION,
                // which opens the map only if access is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Add_LOCATION);
            } else {
                Intent intent = new Intent(AddressesActivity.this, MapsActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("Latitude", "");
                intent.putExtra("Longitude", "");
                startActivityForResult(intent, 2, null);
            }

        } else {
            Intent intent = new Intent(AddressesActivity.this, MapsActivity.class);
            intent.putExtra("status", 1);
            intent.putExtra("Latitude", "");
            intent.putExtra("Longitude", "");
            startActivityForResult(intent, 2, null);
        }
    }
    @Override
    public void refreshMethod(int poss) {
       pos=poss;
    }


    @Override
    public void onBackPressed() {
        // The parent call finishes this activity. MainActivity is then started as a fresh task, so
        // Back always leads there rather than to the previous screen.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

}
