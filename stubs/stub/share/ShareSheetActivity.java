/*
 * Stand-in for Android's share sheet (the system's chooser): the screen an Intent.createChooser
 * intent (ACTION_CHOOSER) opens. It shows its title and, by their names, the apps on the phone that
 * take the intent it wraps (EXTRA_INTENT); a tap on one sends the intent to that app, with the read
 * grant the chooser was given. Android's chooser hands the chosen app's result on to its own caller;
 * here the sheet asks the app for its result and finishes with it, so its caller gets the same.
 * Back leaves it, cancelled. The start registers it for ACTION_CHOOSER.
 */
package stub.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareSheetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        LinearLayout sheet = new LinearLayout(this);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE));
        sheet.addView(title);
        PackageManager packages = getPackageManager();
        for (ResolveInfo app : packages.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY)) {
            TextView name = new TextView(this);
            name.setText(app.loadLabel(packages));
            name.setOnClickListener(v -> startActivityForResult(new Intent(target)
                    .setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name))
                    .addFlags(getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION), 0));
            sheet.addView(name);
        }
        setContentView(sheet);
    }

    /** The chosen app has returned: its result is the sheet's. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
