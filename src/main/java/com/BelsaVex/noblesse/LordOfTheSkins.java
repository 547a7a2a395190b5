/*
 * Tracks which skins are unlocked as a set of 1-based skin numbers (as strings) kept in shared
 * preferences. getInstance builds the single instance on first use, seeding the set with skins 1
 * up to the configured start count when nothing is stored yet. A caller first chooses a skin with
 * setOrderNumOfSkinToUnlock, then calls unlockSkin, which adds it and saves the set; the query
 * methods read only the in-memory set.
 */
package com.BelsaVex.noblesse;

import android.content.Context;
import android.content.SharedPreferences;

import com.BelsaVex.R;

import java.util.HashSet;

public class LordOfTheSkins {

    private static final String LOG_TAG = LordOfTheSkins.class.getSimpleName();

    private static LordOfTheSkins instance;

    private SharedPreferences prefs;

    private int totalNumOfSkins;
    private int startNumOfUnlockedSkins;
    private String keyUnlockedSkins;

    private int orderNumOfSkinToUnlock;

    private HashSet<String> unlockedItems;

    private LordOfTheSkins() {}

    private LordOfTheSkins(Context context) {
        prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        totalNumOfSkins = context.getResources().getInteger(R.integer.total_num_of_skins);
        startNumOfUnlockedSkins = context.getResources().getInteger(R.integer.start_num_of_unlocked_skins);
        keyUnlockedSkins = context.getString(R.string.key_UnlockedSkins);

        HashSet<String> defaultUnlockedItems = new HashSet<>();
        for (int i = 0; i < startNumOfUnlockedSkins; i++) {
            defaultUnlockedItems.add(String.valueOf(i + 1));
        }

        // The stored set is copied into a new HashSet because Android does not allow the set
        // returned by getStringSet to be modified.
        unlockedItems = new HashSet<>(prefs.getStringSet(keyUnlockedSkins, defaultUnlockedItems));
    }

    public static LordOfTheSkins getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new LordOfTheSkins(context);
        }
        return instance;
    }

    // Migrates the old stored count of unlocked skins to the set of unlocked skin numbers.
    public void updateOldUsersData(Context context) {
        String oldNumOfUnlockedSkinsKey = context.getString(R.string.key_NumOfUnlockedSkins);

        if (prefs.contains(oldNumOfUnlockedSkinsKey)) {
            int numOfOldUnlockedSkins = prefs.getInt(oldNumOfUnlockedSkinsKey, startNumOfUnlockedSkins);

            // Example: start count 3, old count 5, set {1,2,3} gives size 3 < 5, so "4" and "5"
            // are added and saved.
            if (unlockedItems.size() < numOfOldUnlockedSkins) {
                for (int i = startNumOfUnlockedSkins + 1; i <= numOfOldUnlockedSkins; i++) {
                    unlockedItems.add(String.valueOf(i));
                }
                prefs.edit()
                        .putStringSet(keyUnlockedSkins, unlockedItems)
                        .apply();
            }

        }
    }


    public int getTotalNumOfSkins() {
        return totalNumOfSkins;
    }

    public boolean isUnlocked(int skinOrderNum) {
        return unlockedItems.contains(String.valueOf(skinOrderNum));
    }

    public boolean isThereAnyLockedSkin() {
        return unlockedItems.size() < totalNumOfSkins;
    }


    public void setOrderNumOfSkinToUnlock(int orderNum) {
        orderNumOfSkinToUnlock = orderNum;
    }

    public void unlockSkin() {
        if (orderNumOfSkinToUnlock > 0) {
            unlockedItems.add(String.valueOf(orderNumOfSkinToUnlock));
            prefs.edit()
                    .putStringSet(keyUnlockedSkins, unlockedItems)
                    .apply();
            // Resetting to -1 makes a repeat call without a new selection do nothing.
            orderNumOfSkinToUnlock = -1;
        }
    }

    public int findNextOrderNumOfSkinToUnlock() {
        int orderNumOfSkinToUnlock = -1;
        // Returns the first number from the start count to the total (inclusive) missing from the
        // set, else -1; with start 3, total 10 and set {1,2,3,4}, it returns 5.
        for (int i = startNumOfUnlockedSkins; i <= totalNumOfSkins; i++) {
            if (!unlockedItems.contains(String.valueOf(i))) {
                orderNumOfSkinToUnlock = i;
                break;
            }
        }
        return orderNumOfSkinToUnlock;
    }
}
