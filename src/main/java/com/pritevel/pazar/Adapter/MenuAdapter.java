package com.pritevel.pazar.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.AddressesActivity;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.EditProfileActivity;
import com.pritevel.pazar.Activity.FavoritesActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MyOrdersActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemMenu;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.List;

/**
 * The side drawer's rows (MainActivity). Each row shows its icon and title, and a tap carries out
 * the row by its id:
 * 2 my orders, 3 favourites, 4 contact us, 5 settings (MainActivity swaps to the settings list),
 * 6 share the app, 7 rate the app, 8 edit account, 9 addresses, 10 usage policy, 11 log in,
 * 12 sign out.
 * After every tap the id goes to the context's IMethodCaller.refreshMethod, which closes the
 * drawer (or, for 5, shows the settings list).
 */
public class MenuAdapter extends ArrayAdapter<ItemMenu> {

    Context context;
    int resource;
    List<ItemMenu> data;

    public MenuAdapter(Context context, int resource, List<ItemMenu> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItemMenu item = data.get(position);
        holder.text_menu.setText(item.getTitle());
        holder.img_menu.setImageResource(item.getIcon());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(item.getId());
            }
        });

        return convertView;
    }

    private void onMenuClick(int id) {
        switch (id) {
            case 2:
                startSignedIn(MyOrdersActivity.class);
                break;
            case 3:
                startSignedIn(FavoritesActivity.class);
                break;
            case 4:
                context.startActivity(new Intent(context, ChatActivity.class));
                break;
            case 5:
                // Only the callback below: MainActivity swaps the drawer to the settings list.
                break;
            case 6:
                shareApp();
                break;
            case 7:
                rateApp();
                break;
            case 8:
                startSignedIn(EditProfileActivity.class);
                break;
            case 9:
                startSignedIn(AddressesActivity.class);
                break;
            case 10:
                ToolsUtil.showDialog(context, context.getResources().getString(R.string.Usage_Policy),
                        context.getResources().getString(R.string.usage_policy_text));
                break;
            case 11:
                // Same as the login dialog's button: Hawk is cleared and login opens in a fresh task.
                Hawk.deleteAll();
                Intent login = new Intent(context, LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(login);
                break;
            case 12:
                ToolsUtil.showDialog_logut(context);
                break;
            default:
                break;
        }

        if (context instanceof IMethodCaller) {
            ((IMethodCaller) context).refreshMethod(id);
        }
    }

    /**
     * Opens one of the customer's own screens; a guest gets the login dialog, as on MainActivity's
     * tabs.
     */
    private void startSignedIn(Class<?> screen) {
        if (AppPreferences.getInt(context, "TokenS") == 1) {
            context.startActivity(new Intent(context, screen));
        } else {
            ToolsUtil.showDialog_login(context);
        }
    }

    /**
     * Shares a text holding the app's store link through the system chooser.
     */
    private void shareApp() {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + "\n" + link);
        context.startActivity(Intent.createChooser(send, context.getResources().getString(R.string.share_app)));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    private void rateApp() {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    class ViewHolder {
        ImageView img_menu;
        TextView text_menu;

        ViewHolder(View view) {
            img_menu = (ImageView) view.findViewById(R.id.img_menu);
            text_menu = (TextView) view.findViewById(R.id.text_menu);
            text_menu.setTypeface(ToolsUtil.getFontRegular(context));
        }
    }

    public interface IMethodCaller {
        void refreshMethod(int id);
    }
}
