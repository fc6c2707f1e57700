/*
 * Holds fixed paths and build switches for the app. Each path is a string computed once at class
 * load from the external storage directory and DomainPreference.getAppId(). Most paths are direct
 * children of the app folder, and the cloud media folders are nested under CloudDrive. The switch
 * methods return constants, while the two host getters choose a host from
 * DomainPreference.useTestDomain on each call.
 */
package com.zenvono.utils;

import android.os.Environment;

import com.zenvono.wizards.WizardUtils;
import com.zenvono.wizards.WizardUtils.WizardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class CustomDistribution {

    /**
     * Read once at class initialization; the constants built from it do not follow later storage
     * changes.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory()
            .getPath();
    /**
     * App folder on external storage; for a root of /sdcard and an app id of x, it is /sdcard/x.
     */
    public static final String appRoot = externalRoot + File.separator + DomainPreference.getAppId();

    /**
     * The root directory of cloud.
     */
    public static final String cloudDriveDir = appRoot + File.separator + "CloudDrive";
    public static final String cloudPictureDir = cloudDriveDir + File.separator + "picture";
    public static final String cloudVideoDir = cloudDriveDir + File.separator + "video";
    public static final String cloudAudioDir = cloudDriveDir + File.separator + "audio";
    public static final String cloudDocumentDir = cloudDriveDir + File.separator + "document";
    public static final String cloudTmpDir = appRoot + File.separator + "tmp";


    /**
     * Built from the same parts as appRoot plus a child name, so it equals appRoot plus separator
     * plus videos; the directory constants below follow the same pattern.
     */
    public static final String videosDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "videos";

    public static final String logsDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "logs";

    public static final String recorderDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "Recorder";

    public static final String imageDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "Image";

    public static final String rotateImageDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "rotateImage";
    
    public static final String iconsDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "icons";
    
    public static final String image2Dir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "image2";
    
    public static final String sysAppsDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "sysApps";

    public static final String circleDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "Circle";

    public static final String pictureDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator
            + "picture";

    /**
     * Parent of the two fixed ad image files defined next.
     */
    public static final String adDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator + "ad";

    public static final String homepageAdImage = adDir + File.separator + "homepage.jpg";

    public static final String nearAdImage = adDir + File.separator + "nearAd.jpg";

    /**
     * Resolves to the same string as cloudTmpDir, since both are the app folder plus tmp.
     */
    public static final String cacheTmpDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator + "tmp";

    public static final String avatarDir = externalRoot + File.separator + DomainPreference.getAppId() + File.separator + "avatar";

    /**
     * Cached thumbnails of web pages shared into messages.
     */
    public static final String shareImageDir = appRoot + File.separator + "shareImage";

    /**
     * The list of all local directories
     */
    public static final ArrayList<String> directories = new ArrayList<String>(Arrays.asList(videosDir,
            recorderDir, imageDir,
            rotateImageDir,image2Dir, circleDir, pictureDir, adDir, cloudDriveDir
            ));

    /**
     * Is local distribution.
     *
     * @return <strong>true</strong> for local distribution or <strong>false</strong> for OAP
     */
    public static boolean isLocalDistribution() {
        // Constant, so this build always reports local distribution.
        return true;
    }

    /**
     * Get application code
     *
     * @return application code
     */
    public static String getAppCode() {
        // Constant code, independent of the app id used in the paths.
        return "sampleapp";
    }

    /**
     * Get NV Tip dialog content and title.
     *
     * @return the NV wizard info
     */
    public static WizardInfo getNvWizardInfo() {
        // Looks up the wizard entry registered under the key "NV" and returns it as is.
        WizardInfo info = WizardUtils.getWizardInfo("NV");
        return info;
    }

    /**
     * If it is public release build
     *
     * @return <strong>true</strong> or <strong>false</strong>
     */
    public static boolean isPublicBuild() {
        // Constant true for this build.
        return true;
    }

    /**
     * @return true or false
     */
    public static boolean isDebugLogEnabled() {
        // Constant true, so debug logging reads as enabled.
        return true;
    }

    public static boolean isCloudEnabled() {
        // Constant true, so cloud features read as enabled.
        return true;
    }

    /**
     * @return true or false
     */
    public static boolean isTrialBuild() {
        // Constant false for this build.
        return false;
    }

    /**
     * Whether the specified feature enabled on current build.
     *
     * @param feature to be checked
     * @return true or false
     */
    public static boolean isEnabledFor(String feature) {
        // The feature argument is ignored; every feature, null included, reads as enabled.
        return true;
    }

    public static String getVideosDir() {
        // This getter and the ones below return the constants above, which are fixed after class
        // load.
        return videosDir;
    }

    public static String getRecorderDir() {
        return recorderDir;
    }

    public static String getImageDir() {
        return imageDir;
    }

    public static String getCircleDir() {
        return circleDir;
    }

    public static String getCacheTmpDir() {
        return cacheTmpDir;
    }

    public static String getShareImageDir() {
        return shareImageDir;
    }

    public static String getServerHost() {
        // Reads useTestDomain on each call, so a change to the flag takes effect on the next call,
        // unlike the path constants.
        return DomainPreference.useTestDomain
                ? "s.test-host.example"
                : "s.main-host.example";
    }

    public static String getBackupServerHost() {
        // Chooses between the same two hosts as getServerHost, so the backup host equals the
        // primary host for either setting.
        return DomainPreference.useTestDomain
                ? "s.test-host.example"
                : "s.main-host.example";
    }
}
