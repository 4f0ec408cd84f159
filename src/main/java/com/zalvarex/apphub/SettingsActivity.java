/*
 * Builds, entirely in code, a scrollable settings screen with three cards: a language picker, an
 * update section and an about card. onCreate runs Lang.init, Theme.apply and Crash.install, then
 * buildUi, which adds the header and each card in turn; card order in buildUi is the on-screen
 * order. The update check and the APK download each run on a worker thread and post every UI
 * change back through runOnUiThread. The volatile updRunning flag is shared by both threads and
 * lets Cancel discard a check that is still running. updBest carries the manifest accepted by
 * finishCheck into startInstall and openInBrowser.
 */
package com.zalvarex.apphub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

/** Settings: زبان (انتخاب با Spinner)، آپدیت، درباره. */
public class SettingsActivity extends Activity {

    // آپدیت
    TextView updStatus; Button updCheckBtn, updCancelBtn, updInstallBtn, updBrowserBtn;
    private LinearLayout langRow;
    EditText linkIn; private TextView linkStatus;
    /**
     * Null until finishCheck accepts an update, and reset to null at the start of every check, so
     * Install only ever acts on the latest result.
     */
    private JSONObject updBest;          // بهترین منیفست پیدا شده (هنگام نصب)
    /**
     * Written on the UI thread and read by the worker's progress callback, hence volatile;
     * clearing updRunning is what makes finishCheck ignore a cancelled check.
     */
    volatile boolean updRunning=false, updCancelled=false;
    /** Counts checks on the UI thread, so a cancelled check's late result can't end a newer one. */
    int updGen=0;

    @Override public void onCreate(Bundle s) {
        super.onCreate(s);
        // Lang is initialised before buildUi because every label and layout direction built there
        // comes from Lang.t and Lang.isRtl.
        Lang.init(this); Theme.apply(this); Crash.install(this);
        buildUi();
    }

    /**
     * Converts density-independent pixels to device pixels; the cast truncates, so 1.5 px becomes
     * 1.
     */
    private int dp(int v){ return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,v,getResources().getDisplayMetrics()); }

    private TextView text(String s,int sp,int color,boolean bold){
        TextView t=new TextView(this); t.setText(s); t.setTextSize(sp); t.setTextColor(color);
        if(bold) t.setTypeface(Typeface.DEFAULT_BOLD); return t;
    }
    /**
     * Shared factory for every button here: mixed-case text, a fixed 36dp height and a right
     * margin, so buttons placed side by side keep a gap.
     */
    private Button small(String s){
        Button b=new Button(this); b.setText(s); b.setAllCaps(false); b.setTextSize(13);
        b.setTextColor(Theme.accent); b.setBackground(Theme.solid(Theme.chip,10));
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, dp(36));
        lp.setMargins(0,dp(4),dp(6),dp(4)); b.setLayoutParams(lp); return b;
    }

    private void buildUi(){
        ScrollView scroll=new ScrollView(this); scroll.setBackgroundColor(Theme.bg); scroll.setFitsSystemWindows(true);
        LinearLayout root=new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL);
        // Each horizontal container sets its own direction too, because rows are built separately
        // and must mirror when the language is right-to-left.
        root.setLayoutDirection(Lang.isRtl()?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        // A WRAP_CONTENT height lets the column grow taller than the screen inside the scroll view.
        root.setPadding(0,0,0,dp(24)); scroll.addView(root,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        // هدر
        LinearLayout top=new LinearLayout(this); top.setOrientation(LinearLayout.HORIZONTAL); top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(Theme.head); top.setPadding(dp(16),dp(16),dp(16),dp(16));
        top.setLayoutDirection(Lang.isRtl()?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        Button back=small(Lang.t("back")); back.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){finish();}});
        top.addView(back);
        TextView title=text(Lang.t("settings"),19,Theme.onAccent,true);
        title.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1)); top.addView(title);
        root.addView(top);

        // زبان
        LinearLayout lc=card(root, Lang.t("lang_label"));
        langRow=new LinearLayout(this); langRow.setOrientation(LinearLayout.HORIZONTAL);
        langRow.setLayoutDirection(Lang.isRtl()?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        // langRow must be attached first; paintLangs empties and refills it, so it can be called
        // again without duplicating the spinner.
        lc.addView(langRow); paintLangs();

        // آپدیت
        LinearLayout uc = card(root, Lang.t("upd_title"));
        buildCheck(uc);
        buildLink(uc);

        // درباره
        LinearLayout ac=card(root, Lang.t("about"));
        ac.addView(text(Lang.t("credit"),14,Theme.text,true));
        // If the package lookup throws, vn stays empty and the about line shows a blank version
        // rather than crashing.
        String vn=""; try{ vn=getPackageManager().getPackageInfo(getPackageName(),0).versionName; }catch(Throwable ig){}
        ac.addView(text(Lang.f("ver", vn),12,Theme.label,false));

        setContentView(scroll);
    }

    // ---------------- آپدیت ----------------

    private void buildCheck(LinearLayout uc){
        // With no feeds the whole check block is skipped and the upd* buttons stay null, which is
        // why later code null-checks them or sits behind buttons that then never exist.
        if(!Updater.hasFeeds()) return;
        updCheckBtn=small(Lang.t("upd_check"));
        updCheckBtn.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ startCheck(); }});
        updCancelBtn=small(Lang.t("cancel")); updCancelBtn.setVisibility(android.view.View.GONE);
        updCancelBtn.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){
            // Clearing updRunning here both stops further progress text and makes the pending
            // finishCheck return early, so a late result from the worker is dropped.
            updCancelled=true; updRunning=false; updCancelBtn.setVisibility(android.view.View.GONE); updCheckBtn.setEnabled(true);
            if(updStatus!=null) updStatus.setText("");
        }});
        updInstallBtn=small(Lang.t("upd_install")); updInstallBtn.setVisibility(android.view.View.GONE);
        updInstallBtn.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ startInstall(); }});
        updBrowserBtn=small(Lang.t("upd_browser"));
        updBrowserBtn.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ openInBrowser(); }});
        uc.addView(buttonRows(updCheckBtn,updCancelBtn,updInstallBtn,updBrowserBtn));
        updStatus=text("",12,Theme.label,false); updStatus.setPadding(0,dp(2),0,dp(6));
        uc.addView(updStatus);
    }

    /** دکمه‌ها را دوتا‌دوتا در ردیف‌های افقی کنار هم می‌چیند. */
    private LinearLayout buttonRows(Button... buttons){
        // Four buttons give two rows of two; with an odd count the last row holds one button,
        // which its weight of 1 stretches across the full width.
        LinearLayout wrap=new LinearLayout(this); wrap.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row=null;
        for(int i=0;i<buttons.length;i++){
            // A new row starts on every even index, so row is always set before the first addView.
            if(i%2==0){
                row=new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutDirection(Lang.isRtl()?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
                wrap.addView(row);
            }
            // Two lines are allowed so longer translated labels wrap inside the half-width slot
            // instead of being cut off.
            Button b=buttons[i]; b.setSingleLine(false); b.setMaxLines(2);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lp.setMargins(dp(2),dp(2),dp(2),dp(2)); b.setLayoutParams(lp); row.addView(b);
        }
        return wrap;
    }

    // رفتن به لینک دانلودِ مستقیم. اگر لینک https نبود، از لینک ذخیره‌شده یا لینک پیش‌فرض استفاده می‌شود.
    final void openInBrowser(){
        String url = updBest!=null ? Updater.apkUrl(updBest) : "";
        if(url==null || !url.toLowerCase(java.util.Locale.US).startsWith("https://"))
            url = Store.updateLink(SettingsActivity.this);
        if(url==null || !url.toLowerCase(java.util.Locale.US).startsWith("https://"))
            url = "https://downloads.example/";
        if(!url.toLowerCase(java.util.Locale.US).startsWith("https://")){
            sayLink(Lang.t("upd_link_none")); return;
        }
        try { startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))); }
        catch(Throwable t){ android.widget.Toast.makeText(this,Lang.t("upd_link_none"),android.widget.Toast.LENGTH_LONG).show(); }
    }

    final String pct(int done,int total){
        // The long multiply keeps done*100 from overflowing int; for example, done=3 and total=8
        // gives 300/8 = 37, shown as "37%", or with the Arabic percent sign in right-to-left mode.
        // A total of zero or less yields 0.
        int p = total<=0 ? 0 : (int)(done*100L/total);
        return p + (Lang.isRtl()?"٪":"%");
    }
    final void say(String s){ if(updStatus!=null) updStatus.setText(s); }
    final void sayLink(String s){ if(linkStatus!=null) linkStatus.setText(s); }

    final void startCheck(){
        if(updRunning||!Updater.hasFeeds()) return;
        // The guard and these resets make a second tap a no-op while a check is running, and hide
        // any Install button left over from an earlier result.
        updRunning=true; updCancelled=false; updBest=null;
        updInstallBtn.setVisibility(android.view.View.GONE);
        updCancelBtn.setVisibility(android.view.View.VISIBLE);
        updCheckBtn.setEnabled(false);
        say(Lang.f("upd_checking",pct(0,Updater.FEEDS.length)));
        final int gen=++updGen;
        new Thread(new Runnable(){@Override public void run(){
            // Updater.check runs on the worker thread; each progress step is posted to the UI only
            // while updRunning is still set, so no text is written after Cancel.
            final Updater.Found f = Updater.check(new Updater.Step(){@Override public void at(final int done,final int total){
                if(updRunning) runOnUiThread(new Runnable(){@Override public void run(){ say(Lang.f("upd_checking",pct(done,total))); }});
            }});
            // The result is handed back on the UI thread, even after a cancel, unless a newer check
            // has started; finishCheck decides whether to use it.
            runOnUiThread(new Runnable(){@Override public void run(){ if(gen==updGen) finishCheck(f); }});
        }}).start();
    }

    final void finishCheck(Updater.Found f){
        if(updCancelBtn!=null) updCancelBtn.setVisibility(android.view.View.GONE);
        if(updCheckBtn!=null) updCheckBtn.setEnabled(true);
        // The buttons are restored first so the screen is usable whatever happens, then a
        // cancelled check stops here without touching the status text.
        if(!updRunning) return;
        updRunning=false;
        int installed = Updater.installedCode(this);
        String name=""; try{ name=getPackageManager().getPackageInfo(getPackageName(),0).versionName; }catch(Throwable ig){}
        int o = (f==null) ? Updater.RESULT_FAILED
                : Updater.outcome(f.manifest, f.feed, installed, f.answered, f.total, f.rejected);
        // A null result becomes RESULT_FAILED, which falls through to the failure message.
        if(o==Updater.RESULT_UPDATE){
            updBest=f.manifest;
            say(Lang.f("upd_found", updBest.optString("versionName","")));
            updInstallBtn.setVisibility(android.view.View.VISIBLE);
        } else if(o==Updater.RESULT_LATEST){
            say(Lang.f("upd_latest",name));
        } else {
            say(Lang.t("upd_failed"));
        }
    }

    final void startInstall(){
        if(updBest==null) return;
        // The URL and expected sha256 are read on the UI thread before the worker starts; a
        // missing sha256 passes an empty string.
        final String url=Updater.apkUrl(updBest), sha=updBest.optString("sha256","");
        updInstallBtn.setEnabled(false);
        say(Lang.f("upd_dl",pct(0,100)));
        new Thread(new Runnable(){@Override public void run(){
            // problem starts as "file" so that an exception anywhere in download or the check
            // leaves a non-null reason and the install is refused.
            File f=null; String problem="file";
            try{
                f = Updater.download(SettingsActivity.this, url, sha, new Updater.Step(){@Override public void at(final int done,final int total){
                    // Progress is always formatted against a fixed total of 100; the callback's
                    // own total is not used.
                    runOnUiThread(new Runnable(){@Override public void run(){ say(Lang.f("upd_dl",pct(done,100))); }});
                }});
                // fileProblem returning null is the only path that counts as success below.
                problem = Updater.fileProblem(SettingsActivity.this, f);
            }catch(Throwable t){ problem="file"; }
            final String reason=problem; final File apk=f;
            runOnUiThread(new Runnable(){@Override public void run(){
                updInstallBtn.setEnabled(true);
                if(reason!=null){ say(Lang.t("upd_failed")); return; }
                // Without install permission the user is sent to the per-app settings screen and
                // must tap Install again once it is granted.
                if(!Updater.canInstall(SettingsActivity.this)){
                    say(Lang.t("upd_need_permission")); openInstallSettings(); return;
                }
                // On success the Install button is hidden; on failure it stays visible and
                // re-enabled so the user can retry.
                if(Updater.install(SettingsActivity.this, apk)){
                    say(Lang.t("upd_confirm")); updInstallBtn.setVisibility(android.view.View.GONE);
                } else say(Lang.t("upd_install_failed"));
            }});
        }}).start();
    }

    private void buildLink(LinearLayout uc){
        // The field is filled with the currently saved link and forced left-to-right, since URLs
        // read that way even in right-to-left languages.
        linkIn=new EditText(this); linkIn.setHint("https://downloads.example/"); linkIn.setText(Store.updateLink(this));
        linkIn.setTextSize(13); linkIn.setSingleLine(true);
        linkIn.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
        linkIn.setTextColor(Theme.text); linkIn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        uc.addView(linkIn);
        Button save=small(Lang.t("upd_link_save"));
        save.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ saveLink(); }});
        Button clear=small(Lang.t("upd_link_clear"));
        // Clear and Reset both store an empty link; Reset also restores the hint, and only the
        // message differs.
        clear.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ Store.setUpdateLink(SettingsActivity.this,""); linkIn.setText(""); sayLink(Lang.t("upd_link_cleared")); }});
        Button reset=small(Lang.t("upd_link_reset"));
        reset.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){
            Store.setUpdateLink(SettingsActivity.this, "");
            linkIn.setText(""); linkIn.setHint("https://downloads.example/");
            sayLink(Lang.t("upd_link_reset_done"));
        }});
        Button open=small(Lang.t("upd_link_open"));
        open.setOnClickListener(new android.view.View.OnClickListener(){@Override public void onClick(android.view.View v){ openLink(); }});
        uc.addView(buttonRows(save,clear,reset,open));
        linkStatus=text("",12,Theme.label,false); linkStatus.setPadding(0,dp(4),0,0); uc.addView(linkStatus);
    }

    final void saveLink(){
        String v=linkIn.getText().toString().trim();
        if(v.length()==0){ Store.setUpdateLink(this,""); sayLink(Lang.t("upd_link_cleared")); return; }
        if(!v.toLowerCase(java.util.Locale.US).startsWith("https://")||v.length()<12){ sayLink(Lang.t("upd_link_bad")); return; }
        Store.setUpdateLink(this,v); linkIn.setText(v);
        sayLink(Lang.t("upd_link_saved"));
    }

    // اجازهٔ «نصب همین برنامه» تنها برای همین برنامه (نه روی کل گوشی)
    final void openInstallSettings(){
        try{
            // Opens the screen for this package alone; if that intent cannot be started, the
            // general security settings are tried, and a second failure is ignored.
            android.content.Intent in=new android.content.Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            in.setData(android.net.Uri.parse("package:"+getPackageName())); startActivity(in);
        }catch(Throwable t){ try{ startActivity(new android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)); }catch(Throwable ig){} }
    }
    final void openLink(){
        String u=Store.updateLink(this);
        // An empty saved link is replaced by the built-in default before the browser intent is
        // sent; a missing browser shows a toast instead of crashing.
        if(u.length()==0) u = "https://downloads.example/";
        if(u.length()==0){ sayLink(Lang.t("upd_link_none")); return; }
        try{ startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(u))); }
        catch(Throwable t){ android.widget.Toast.makeText(this,Lang.t("upd_link_none"),android.widget.Toast.LENGTH_LONG).show(); }
    }

    /**
     * Creates an outlined vertical card, adds its heading, appends it to root and returns it so
     * the caller can fill it.
     */
    private LinearLayout card(LinearLayout root,String heading){
        LinearLayout l=new LinearLayout(this); l.setOrientation(LinearLayout.VERTICAL);
        l.setBackground(Theme.outlined(Theme.card,Theme.stroke,Theme.cardRadius));
        l.setPadding(dp(14),dp(12),dp(14),dp(12));
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT); lp.setMargins(dp(12),dp(6),dp(12),dp(6));
        l.setLayoutParams(lp);
        l.addView(text(heading,15,Theme.text,true));
        root.addView(l); return l;
    }

    /** انتخاب زبان با Spinner (لیست کشویی). */
    private void paintLangs(){
        langRow.removeAllViews(); langRow.setOrientation(LinearLayout.VERTICAL);
        Spinner sp=new Spinner(this);
        // The spinner's position indexes Lang.CODES, so Lang.NAMES must list the same languages in
        // the same order.
        ArrayAdapter<String> ad=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Lang.NAMES);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(ad);
        sp.setBackground(Theme.outlined(Theme.card,Theme.stroke,10));
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(48));
        lp.setMargins(0,dp(6),0,dp(2)); sp.setLayoutParams(lp);
        // انتخاب زبان فعلی
        for(int i=0;i<Lang.CODES.length;i++) if(Lang.CODES[i].equals(Lang.get())){ sp.setSelection(i,false); break; }
        // The current language is selected before the listener is attached, and the listener acts
        // only when the chosen code differs, so the initial selection never triggers a restart.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override public void onItemSelected(AdapterView<?> parent,View v,int pos,long id){
                String code=Lang.CODES[pos];
                if(!code.equals(Lang.get())){
                    Lang.set(SettingsActivity.this, code);
                    Intent i=new Intent(SettingsActivity.this, MainActivity.class);
                    // Clearing the task and relaunching MainActivity rebuilds every screen in the
                    // new language; this activity finishes so no stale copy remains.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i); finish();
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent){}
        });
        langRow.addView(sp);
    }
}
