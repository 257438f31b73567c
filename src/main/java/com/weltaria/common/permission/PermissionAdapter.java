/*
 * Detects whether the app's permission set has gained new names since the last check, and builds
 * HTML-tagged Chinese consent text for permissions not yet granted. The last known set lives in
 * shared preferences as one '='-joined string. getIsPermissionUpdated compares it with
 * ReplaceManagerTemplate's current set and rewrites it. When a new sensitive permission is still
 * denied, it re-enables PrivacyManager's permission alerts and clears its request-frequency count.
 * Both description methods share getUpdatePermissionsDescBuffer, which appends one sentence per
 * permission group.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionAdapter {
    /**
     * Shared-preferences key holding the '='-joined permission list saved by the last check.
     */
    private static String Latest_Permission_Key = "Latest_Permission_Key";
    private static String Latest_Permission_Split_Key = "=";   //分隔符

    //获取尚未授予的权限
    public static String[] getUpdatedPermissions(Activity act) {
        // Permissions.getPermissions gives the full candidate list, and PermissionUtil narrows it
        // to the ones the activity lacks.
        String[] permissionList = Permissions.getPermissions();
        return PermissionUtil.getDeniedPermissions(act, permissionList);
    }

    // 判断权限是否更新了
    public static boolean getIsPermissionUpdated(Activity act) {
        // The hard check has already rewritten the stored list by the time this returns true, so
        // the next call sees no change and does not reset PrivacyManager again.
        boolean isUpdated = getIsPermissionUpdatedHard(act);
        if(isUpdated) {
            //如果权限发生了改变，需要把权限告警全部开启
            DBTClient.getManager(PrivacyManager.class).enablePermissionAlert();
            // 设置下权限请求频率次数为0
            DBTClient.getManager(PrivacyManager.class).emptyPermissionFrequencyControl();
        }
        return isUpdated;
    }

    /**
     * Returns true only when a stored list exists, the current set holds names absent from it, at
     * least one of those is in a sensitive group, and PermissionUtil returns a non-null array for
     * them. Whenever new names appear, or nothing was stored yet, the current set is saved, so a
     * first run records a baseline and returns false.
     */
    private static boolean getIsPermissionUpdatedHard(Activity act) {
        boolean hasNewUnsafePermission = false;
        String originPermissions = UserAppHelper.getSharePrefParamValue(Latest_Permission_Key, null);
        if (originPermissions != null) {
            Set<String> resultSet = new HashSet<>();
            // Example: stored "A=B" splits to [A, B], and a current set {A, B, C} gives resultSet
            // {C}. Names dropped since the last check are ignored, because only additions are
            // collected.
            String[] permissionList = originPermissions.split(Latest_Permission_Split_Key);
            List<String> permissionListOld = Arrays.asList(permissionList);
            Set<String> permissionListNew_set = ReplaceManagerTemplate.getInstance().getPermissions();
            for (String pem : permissionListNew_set) {
                if (!permissionListOld.contains(pem)) {
                    resultSet.add(pem);
                }
            }

            if (resultSet.size() > 0) {
                String[] result =  resultSet.toArray(new String[resultSet.size()]);
                StringBuilder outputBuilder = new StringBuilder();
                outputBuilder.append(originPermissions);
                Object[] permissionListNew = permissionListNew_set.toArray();
                // Saving before the sensitivity check means the new names count as known next
                // time, even if they are not sensitive or are already granted.
                savePermissionToLocal(permissionListNew);
                //------只有包含敏感权限，同时还没有获取的情况下
                boolean hasUnsafePermission = checkHasUnsafePermissions(result);
                if (hasUnsafePermission) {
                    String[] updatePerms = PermissionUtil.getDeniedPermissions(act, result);
                    // Any non-null array, even an empty one, makes this return true.
                    if (updatePerms != null) {
                        return true;
                    }
                }
                return hasNewUnsafePermission;
            } else {
                return hasNewUnsafePermission;
            }
        } else {
            // No stored list means a first run: the current set becomes the baseline and false is
            // returned, so no alert reset happens.
            Set<String> permissionListNew_set = ReplaceManagerTemplate.getInstance().getPermissions();
            Object[] permissionListNew = permissionListNew_set.toArray();
            savePermissionToLocal(permissionListNew);
        }
        return  hasNewUnsafePermission;
    }

    // 保存权限到本地
    private static void savePermissionToLocal(Object[] permissions) {
        if(permissions != null) {
            StringBuilder latestPermission = new StringBuilder();
            for(int i= 0; i < permissions.length; i++) {
                String permission = (String)permissions[i];
                if(i == 0) {
                    latestPermission.append(permission);
                }else {
                    latestPermission.append(Latest_Permission_Split_Key);
                    latestPermission.append(permission);
                }
            }
            UserAppHelper.setSharePrefParamValue(Latest_Permission_Key, latestPermission.toString());
        }
    }


    /**
     * Adds a numbered lead-in and a closing note around the group text; an empty buffer is
     * returned unchanged.
     */
    public static String getUpdatePermissionsDesc(Activity act) {
        String buffer = getUpdatePermissionsDescBuffer(act);
        if (buffer.length() > 0) {
            buffer = "3.\t基于您的授权，我们会收集以下权限：" + buffer;
            buffer = buffer + "如不同意授权，以上服务有可能无法正常使用。";
        }
        return buffer;
    }

    /**
     * Same as getUpdatePermissionsDesc but without the numbered prefix.
     */
    public static String getUpdatePermissionsDesc2(Activity act) {
        String buffer = getUpdatePermissionsDescBuffer(act);
        if (buffer.length() > 0) {
            buffer = "基于您的授权，我们会收集以下权限：" + buffer;
            buffer = buffer + "如不同意授权，以上服务有可能无法正常使用。";
        }
        return buffer;
    }

    /**
     * Emits one sentence per group present, always in the order phone state, storage, contacts,
     * calendar, SMS, camera, location, whatever the input order. Several permissions from one
     * group give a single sentence. Returns "" for a null list or one matching no group.
     */
    public static String getUpdatePermissionsDescBuffer(Activity act) {
        String buffer = "";
        String[] permissionList;
        // From API 23, permissions are granted at runtime, so only those still denied are
        // described. Below that, every listed permission is described.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionList = PermissionAdapter.getUpdatedPermissions(act);
        } else {
            permissionList = Permissions.getPermissions();
        }
        if(permissionList != null) {
            boolean hasReadPhoneState = false;
            boolean hasExterNalStorage = false;
            boolean hasContacts = false;
            boolean hasCalendar = false;
            boolean hasSms = false;
            boolean hasCamera = false;
            boolean hasLocal = false;
            // Each name sets at most one group flag; names outside these groups add nothing.
            for (String permissionDesc : permissionList) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissionDesc)) {
                    hasReadPhoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionDesc) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionDesc)) {
                    hasExterNalStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(permissionDesc) || Manifest.permission.WRITE_CONTACTS.equals(permissionDesc)) {
                    hasContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(permissionDesc) || Manifest.permission.WRITE_CALENDAR.equals(permissionDesc)) {
                    hasCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(permissionDesc) || Manifest.permission.RECEIVE_SMS.equals(permissionDesc) || Manifest.permission.READ_SMS.equals(permissionDesc)) {
                    hasSms = true;
                } else if (Manifest.permission.CAMERA.equals(permissionDesc)) {
                    hasCamera = true;
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionDesc) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionDesc)) {
                        hasLocal = true;
                    }
                }

            }
            // isGame is true unless the ads constant HiddenYouxiBeian is true. It only switches
            // the wording between player/game and user/app phrasing.
            boolean isGame = !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
            if (hasReadPhoneState) {
                buffer = buffer + "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }
            if (hasExterNalStorage) {
                if (isGame) {
                    buffer = buffer + "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                } else {
                    buffer = buffer + "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
                }
            }
            if (hasContacts) {
                if (isGame) {
                    buffer = buffer + "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                } else {
                    buffer = buffer + "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
                }

            }
            if (hasCalendar) {
                if (isGame) {
                    buffer = buffer + "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                } else {
                    buffer = buffer + "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
                }
            }
            if (hasSms) {
                buffer = buffer + "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }
            if (hasCamera) {
                if (isGame) {
                    buffer = buffer + "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                } else {
                    buffer = buffer + "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
                }
            }
            if (hasLocal) {
                buffer = buffer + "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }
        }
        return buffer;
    }

    /**
     * Returns true when any name falls in one of the seven groups also used by
     * getUpdatePermissionsDescBuffer, and false for null or for names outside them. Changing the
     * groups in one method without the other makes the update check and the consent text disagree.
     */
    private static Boolean checkHasUnsafePermissions(String[] permissionList) {
        boolean hasNewUnsafePermission = false;
        if (permissionList != null) {
            boolean hasReadPhoneState = false;
            boolean hasExterNalStorage = false;
            boolean hasContacts = false;
            boolean hasCalendar = false;
            boolean hasSms = false;
            boolean hasCamera = false;
            boolean hasLocal = false;
            for (String permissionDesc : permissionList) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissionDesc)) {
                    hasReadPhoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionDesc) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionDesc)) {
                    hasExterNalStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(permissionDesc) || Manifest.permission.WRITE_CONTACTS.equals(permissionDesc)) {
                    hasContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(permissionDesc) || Manifest.permission.WRITE_CALENDAR.equals(permissionDesc)) {
                    hasCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(permissionDesc) || Manifest.permission.RECEIVE_SMS.equals(permissionDesc) || Manifest.permission.READ_SMS.equals(permissionDesc)) {
                    hasSms = true;
                } else if (Manifest.permission.CAMERA.equals(permissionDesc)) {
                    hasCamera = true;
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionDesc) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionDesc)) {
                        hasLocal = true;
                    }
                }

            }
            if (hasReadPhoneState || hasContacts || hasCalendar || hasSms || hasCamera || hasLocal || hasExterNalStorage) {
                return true;
            }
        }
        return hasNewUnsafePermission;
    }

}
