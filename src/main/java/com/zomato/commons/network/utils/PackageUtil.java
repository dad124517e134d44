/*
 * Checks which package names are installed, using the PackageManager of CoreKit's application
 * context and treating NameNotFoundException as not installed.
 */
package com.zomato.commons.network.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zomato.commons.common.CoreKit;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    public static Boolean doesPackageExist(String targetPackage) {
        try {
            PackageManager pm = CoreKit.getInstance().getApplicationContext().getPackageManager();
            pm.getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Keeps the input order and returns only the packages found. An empty array gives an empty
     * list.
     */
    public static List<String> filterExistingPackages(String[] targetPackages) {
        ArrayList<String> installedApps = new ArrayList<>();
        Context appContext = CoreKit.getInstance().getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        for (String targetPackage : targetPackages)
            try {
                pm.getPackageInfo(targetPackage, 0);
                installedApps.add(targetPackage);
            } catch (PackageManager.NameNotFoundException e) {
            }

        return installedApps;
    }

    /**
     * Returns true at the first installed package found. An empty array, or one where none is
     * installed, gives false.
     */
    public static Boolean doesPackageExist(String[] targetPackages) {
        PackageManager pm = CoreKit.getInstance().getApplicationContext().getPackageManager();
        for (String targetPackage : targetPackages)
            try {
                pm.getPackageInfo(targetPackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }

        return false;
    }
}
