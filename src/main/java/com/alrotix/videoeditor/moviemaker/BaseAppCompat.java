/*
 * Base activity offering shared helpers: one loading dialog, background work, sharing and store
 * intents, bitmap resizing, unit conversion, toasts and a rating prompt. The dialog and
 * background-work calls don't act at once. They wrap their work in an IHandler and pass it through
 * handlerDoWork to a main-looper Handler, so the work runs on the main thread in the order it was
 * sent, whichever thread called. onCreate must run before the rating or background helpers are
 * used, since it creates the SharePref and loader they read. The rating prompt stores an
 * isShowRate flag so it stops appearing once the user has answered it.
 */
package com.alrotix.videoeditor.moviemaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.asyntask.AsyncCallBack;
import com.alrotix.libs.asyntask.AsyncTaskLoader;
import com.alrotix.libs.asyntask.IDoBackGround;
import com.alrotix.libs.asyntask.IHandler;
import com.alrotix.libs.util.SharePref;

import java.io.File;
import java.util.List;

public class BaseAppCompat extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private String TAG = BaseAppCompat.class.getSimpleName();

    /**
     * The single loading dialog, where null means none is showing; it is read and written only
     * inside work queued on the main handler.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by a fresh loader on each doBackGround call, so it holds the most recently started
     * one.
     */
    private AsyncTaskLoader asyncTaskLoader;
    private SharePref sharePref;
    /**
     * Runs each queued IHandler on the main thread; msg.obj must be an IHandler, which
     * handlerDoWork ensures, or the cast throws.
     */
    @SuppressLint("HandlerLeak")
    final Handler mIHandlerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IHandler mIHandler = (IHandler) msg.obj;
            mIHandler.doWork();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        sharePref = new SharePref(this);
        asyncTaskLoader = new AsyncTaskLoader();
    }

    /**
     * Toggles rather than always showing: if a dialog already exists it is dismissed and nothing
     * new appears, so a second call without dismissLoading in between hides the first dialog. A
     * new dialog can't be cancelled by the user.
     */
    public void showLoading(final String message) {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } else {
                    mProgressDialog = new ProgressDialog(BaseAppCompat.this, R.style.AppThemeDialog);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setTitle("Processing...");
                    mProgressDialog.setMessage(message);
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Does nothing when no dialog exists, for example when it runs after dismissLoading; the title
     * is set again on each call.
     */
    public void updateLoading(final String message) {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (mProgressDialog != null) {
                    mProgressDialog.setTitle("Processing...");
                    mProgressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void dismissLoading() {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Starts mIDoBackGround on a new loader from the main thread: onDoBackGround receives the
     * cancel state at the moment the work begins, and onCompleted follows when the loader reports
     * completion. Cancellation is not passed on to mIDoBackGround.
     */
    public void doBackGround(final IDoBackGround mIDoBackGround) {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {

                asyncTaskLoader = new AsyncTaskLoader();

                AsyncCallBack asyncCallBack = new AsyncCallBack(null) {
                    @Override
                    public void workToDo() {
                        super.workToDo();
                        // Reads the field when the work runs, not a captured copy, so a later
                        // doBackGround call may already have replaced the loader it reports on.
                        mIDoBackGround.onDoBackGround(asyncTaskLoader.isCancelled());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mIDoBackGround.onCompleted();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onCancelled(boolean mayInterrupt) {
                        super.onCancelled(mayInterrupt);
                    }
                };
                asyncTaskLoader.execute(asyncCallBack);
            }
        });

    }

    /**
     * Always queues, even when called from the main thread, so the work runs after the current
     * message finishes rather than inline; handleMessage never checks the what value 0.
     */
    public void handlerDoWork(IHandler mIHandler) {
        Message msg = mIHandlerHandler.obtainMessage(0, mIHandler);
        mIHandlerHandler.sendMessage(msg);
    }


    public boolean isStoragePermision() {

        // Below API 23 permissions are granted at install time, so no runtime check applies; only
        // read access is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void shareImageAndText(String filePath, String subject, String shareBody) {

        File photoFile;
        photoFile = new File(filePath);
        // The extension is everything after the last dot, so clip.mp4 gives mp4 and video/mp4. A
        // name with no dot makes lastIndexOf return -1, so the whole name is looked up, and an
        // unknown extension yields a null type.
        String fileType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(photoFile.getName().substring(photoFile.getName().lastIndexOf(".") + 1));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType(fileType);

        Uri photoURI = null;
        // From API 24 a file URI can't be handed to another app, so FileProvider builds a content
        // URI instead. The authority must match a provider declared in the manifest and the file
        // must lie in one of its configured paths, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.alrotix.videoeditor.moviemaker.provider", photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);

        }

        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * Sends straight to the first app whose package name starts with pckageName. If none can
     * handle the intent, it opens that package's store page instead, when a store is installed.
     */
    public void sentVideoShare(String filePath, String subject, String shareBody, String pckageName) {

        File photoFile = new File(filePath);
        String fileType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(photoFile.getName().substring(photoFile.getName().lastIndexOf(".") + 1));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType(fileType);

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.alrotix.videoeditor.moviemaker.provider", photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }
        Log.e("Kiemtra", "photoURI = " + photoURI);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        boolean found = false;
        // Only activities that accept this exact send intent and MIME type are listed. The first
        // whose package starts with pckageName wins, so a prefix such as com.example matches
        // com.example.app or any other package under it, depending on list order.
        List<ResolveInfo> resolveInfos = this.getPackageManager().queryIntentActivities(sharingIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {

            if (resolveInfo.activityInfo.packageName.startsWith(pckageName)) {

                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                found = true;
                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Setting the component sends straight to that app with no chooser, and NEW_TASK
                // starts it in its own task.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sharingIntent.setComponent(componentName);
                break;
            }
        }

        // Only the store fallback is inside a try; starting the matched app is not wrapped here.
        if (found) {
            startActivity(sharingIntent);
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + pckageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app or store for " + pckageName);
            }
        }
    }

    /**
     * Shares ConfigLibs.linkPlay followed by the package name as plain text through a chooser.
     */
    public void shareTextLink(String subject, String packageName) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ConfigLibs.linkPlay+packageName);

        startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    /**
     * The chooser lists apps that handle plain-text sends; EXTRA_EMAIL prefills the recipients
     * with mail plus an empty entry.
     */
    public void sentFeedback(String mail, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail, ""});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Fits the longer side to wantedWidth and keeps the aspect ratio. With 100, portrait 200x400
     * gives 50x100 (width 200*100/400), landscape 400x200 gives 100x50, and a square gives
     * 100x100. wantedHeight is used only by the landscape branch.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        int wantedHeight = (int) ((float) wantedWidth / bitmap.getWidth() * bitmap.getHeight());
        if (bitmap.getWidth() < bitmap.getHeight()) {
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * wantedWidth / bitmap.getHeight(), wantedWidth, true);
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
            } else {
                return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedWidth, true);
            }
        }

    }

    /**
     * Crops rather than scales, keeping the top-left square whose side is the shorter dimension;
     * for example, 400x300 yields the 300x300 region starting at 0,0.
     */
    public Bitmap getSquareBitmap(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap.getHeight() < bitmap.getWidth()) {
            output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth());
        }
        return output;
    }

    /**
     * Uses the font-scaled density, so the user's text size setting changes the result; the
     * fraction is truncated.
     */
    public static int SpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds up, so 10 dp at density 2.75 gives 27.5, returned as 28.
     */
    public int dp(float value) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) Math.ceil((density * value));
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastCenter(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // Centres the toast and halves its default offsets.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }


    public void openLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link)));
    }

    // Tell the media scanner about the new file so that it is
    // immediately available to the user.
    public void updateMedia(String stringUrl) {
        // Null MIME types let the scanner infer the type from the file, and a null callback means
        // no completion notice arrives.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{stringUrl}, null, null);
    }

    /**
     * Sends the same text as shareTextLink, but any exception from starting the chooser is only
     * logged.
     */
    public void shareApp(String subject, String packageName) {
        try {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, ConfigLibs.linkPlay + packageName);
            startActivity(Intent.createChooser(sendIntent, "Share using"));


        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * resTextWord is a string resource id; the single OK button only dismisses the dialog.
     */
    public void showDialogWarn(int resTextWord) {


        new MaterialDialog.Builder(BaseAppCompat.this)
                .content(resTextWord)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();


                    }
                })
                .show();
    }

    public void showDialogRateRadom(int number) {

        // The rating check appears only when ConfigLibs.getRandomIndex(1, number) returns 1, so
        // number controls how rarely it appears.
        int index = ConfigLibs.getRandomIndex(1, number);
        if (index == 1) {
            showDialogRateCheck();
        }
    }

    public void showDialogRateCheck() {

        // Once isShowRate is true, this prompt never shows again through this path; showDialogRate
        // itself doesn't check the flag.
        boolean isShowRate = sharePref.getBoolean("isShowRate", false);
        if (!isShowRate) {

            showDialogRate();
        }

    }

    public void showDialogRate() {

        new MaterialStyledDialog.Builder(BaseAppCompat.this)
                .setTitle(R.string.love_app)
                .setDescription(R.string.love_app_content)
                .setHeaderColor(R.color.colorTextButton)
                .withDarkerOverlay(true)
                .withIconAnimation(true)
                .setIcon(R.drawable.ic_rate)

                .setPositiveText(R.string.rate_dialog_no)
                .setNegativeText(R.string.rate_dialog_cancel)
                .setNeutralText(R.string.rate_dialog_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The button labelled rate_dialog_no stores the flag, so the prompt stops
                        // appearing. The cancel button leaves the flag unset, so the prompt can
                        // come back.
                        sharePref.set("isShowRate", true);
                        dialog.dismiss();

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                dialog.dismiss();
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                // Opens this app's own store page and marks the prompt as answered.
                showDetailApp(getPackageName());
                sharePref.set("isShowRate", true);
                dialog.dismiss();
            }
        }).show();
    }

    public int dpToPx(Context c, int dp) {
        // Reads the density from Resources.getSystem() and truncates, so 3 dp at density 2.75
        // gives 8.
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    public void showDetailApp(String packageName) {
        try {
            // Any failure, such as no app handling market URIs, is swallowed without notice.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

        } catch (Exception e) {
        }
    }

    public void showMoreApps() {
        try {
            // Failures are swallowed the same way; the developer id comes from
            // ConfigLibs.DEV_STORE.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + ConfigLibs.DEV_STORE)));

        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        // Acts only from API 21; on earlier versions the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (makeTranslucent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 is the scale factor, so 480 dpi gives 3 and 90 px becomes 30 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }


}
