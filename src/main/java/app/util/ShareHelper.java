package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareHelper {

    public static void relaxFileUriExposure() {
        // Installs a VmPolicy built from a fresh builder with no detections, replacing whatever VM
        // policy was in place before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static void share(Context context, String destPath) {
        shareFile(context, destPath, null, null);
    }

    public static void shareFile(Context context, String destPath, String targetPackage, String targetClass) {
        relaxFileUriExposure();

        try {
            // A null path skips sharing entirely and shows no toast.
            if (destPath != null) {
                Intent intent = new Intent();
                // The component is set only when both names are non-null; share() passes null for
                // both.
                if (targetPackage != null && targetClass != null) {
                    intent.setComponent(new ComponentName(targetPackage, targetClass));
                }

                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the app's package name plus ".AppFileProvider".
                    // getUriForFile throws when the path lies outside the provider's configured
                    // paths, and that exception lands in the catch below.
                    Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".AppFileProvider", new File(destPath));
                    // Read access is granted up front to a fixed list of app packages, on top of
                    // the FLAG_GRANT_READ_URI_PERMISSION flag added to the intent below.
                    context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.instagram.android", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.whatsapp", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.sina.weibo", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.tencent.mobileqq", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.tencent.mobileqq", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.facebook.orca", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.facebook.katana", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.twitter.android", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("jp.naver.line.android", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.skype.raider", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.grantUriPermission("com.android.chrome", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(destPath)));
                }
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, "Share"));
            }

        } catch (Exception exception) {
            ToastHelper.getInstance().showShort(context, "share fail");
        }
    }
}
