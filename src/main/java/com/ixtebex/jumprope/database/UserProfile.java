/*
 * Holds one user's profile row: account fields, latest body measurements kept in a UserBodyInfo,
 * running workout totals, and body metrics derived from them. loadActive reads the row whose
 * account_state is 1 through the content provider, save inserts or updates it depending on whether
 * uid is still -1, and deleteForUser removes rows by id. recalculateMetrics must run after gender,
 * birth year or body info change, because the bmi, fat and waist-hip fields and their text and
 * level are only refreshed there. The same fields also travel through a Parcel, written and read
 * in one fixed order.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixtebex.jumprope.DisplayUtils;

import java.util.Calendar;

public class UserProfile extends DatabaseBean {

    /**
     * Schema for the table that toContentValues writes and loadActive reads, so column names here
     * must match both methods; _id autoincrements, so a profile saved without an id gets one from
     * the database.
     */
    public static final String createTableSql = "CREATE TABLE user_profile ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "account_state INTEGER,"
            + "account_update_date INTEGER,"
            + "nickname TEXT,"
            + "avatar_uri TEXT,"
            + "gender INTEGER,"
            + "birth_year INTEGER,"
            + "program_type INTEGER,"

            + "body_info_date INTEGER,"
            + "body_weight INTEGER,"
            + "body_height INTEGER,"
            + "body_waist INTEGER,"
            + "body_hip INTEGER,"

            + "total_workout INTEGER,"
            + "total_score INTEGER,"
            + "total_jump_count INTEGER,"
            + "total_jump_time INTEGER,"
            + "total_duration INTEGER,"
            + "total_calories INTEGER,"
            + "total_height INTEGER);";
    public static final Uri contentUri = Uri.parse("content://com.ixtebex.JumpRopeProvider/user_profile");

    // Whole user profile information
    public long uid;
    /**
     * 1 marks the active account: loadActive filters on it, setDefaults sets it and clear sets -1.
     */
    public int accountState;
    /**
     * Stamped with the current time in milliseconds by every save.
     */
    public long accountUpdateDate;
    public String nickname;
    public Uri avatarUri;
    public int gender;
    public int birthYear;
    public int programType;
    /**
     * Final, so copyFrom and loadActive fill it in place rather than replace it; its userId is
     * kept in step with uid on load and on insert.
     */
    public final UserBodyInfo bodyInfo;

    // Total workout statistics
    public int totalWorkout;
    public int totalScore;
    public int totalJumpCount;
    public long totalJumpTime;
    public long totalDuration;
    public int totalCalories;
    public long totalHeight;

    // Derived data
    public float bmi;
    public String bmiText;
    public int bmiLevel;

    public int fatPercent;
    public String fatText;
    public int fatLevel;

    public float waistHipRatio;
    public String waistHipText;
    public int waistHipLevel;

    /**
     * A new profile has uid -1, which save treats as not yet inserted, and empty text with level 1
     * for each metric until recalculateMetrics runs.
     */
    public UserProfile() {
        uid = -1L;
        bodyInfo = new UserBodyInfo(uid);
        bmiText = fatText = waistHipText = "";
        bmiLevel = fatLevel = waistHipLevel = 1;
    }

    /**
     * _id is only put when uid is known, so an insert lets the table assign it; avatarUri is
     * stored as its string form or null. The capacity 7 is only a starting size, and ContentValues
     * grows past it.
     */
    private ContentValues toContentValues() {
        ContentValues cv = new ContentValues(7);
        if (uid != -1L) {
            cv.put("_id", uid);
        }
        cv.put("account_state", accountState);
        cv.put("account_update_date", accountUpdateDate);
        cv.put("nickname", nickname);
        cv.put("avatar_uri", avatarUri == null ? null : avatarUri.toString());
        cv.put("gender", gender);
        cv.put("birth_year", birthYear);
        cv.put("program_type", programType);

        cv.put("body_info_date", bodyInfo.updateDate);
        cv.put("body_weight", bodyInfo.weight);
        cv.put("body_height", bodyInfo.height);
        cv.put("body_waist", bodyInfo.waist);
        cv.put("body_hip", bodyInfo.hip);

        cv.put("total_workout", totalWorkout);
        cv.put("total_score", totalScore);
        cv.put("total_jump_count", totalJumpCount);
        cv.put("total_jump_time", totalJumpTime);
        cv.put("total_duration", totalDuration);
        cv.put("total_calories", totalCalories);
        cv.put("total_height", totalHeight);

        return cv;
    }

    /**
     * Copies every field, derived metrics included, so no recalculation is needed afterwards; a
     * null src is ignored and any non-UserProfile src throws ClassCastException at the cast.
     * bodyInfo is copied into this profile's own instance.
     */
    public final void copyFrom(DatabaseBean src) {
        if (src != null) {
            UserProfile srcProfile = (UserProfile)src;
            this.uid = srcProfile.uid;
            this.accountState = srcProfile.accountState;
            this.accountUpdateDate = srcProfile.accountUpdateDate;
            this.nickname = srcProfile.nickname;
            this.avatarUri = srcProfile.avatarUri;
            this.gender = srcProfile.gender;
            this.birthYear = srcProfile.birthYear;
            this.programType = srcProfile.programType;

            this.bodyInfo.copyFrom(srcProfile.bodyInfo);

            this.totalWorkout = srcProfile.totalWorkout;
            this.totalScore = srcProfile.totalScore;
            this.totalJumpCount = srcProfile.totalJumpCount;
            this.totalJumpTime = srcProfile.totalJumpTime;
            this.totalDuration = srcProfile.totalDuration;
            this.totalCalories = srcProfile.totalCalories;
            this.totalHeight = srcProfile.totalHeight;

            this.bmi = srcProfile.bmi;
            this.fatPercent = srcProfile.fatPercent;
            this.waistHipRatio = srcProfile.waistHipRatio;
            this.bmiText = srcProfile.bmiText;
            this.fatText = srcProfile.fatText;
            this.waistHipText = srcProfile.waistHipText;
            this.bmiLevel = srcProfile.bmiLevel;
            this.fatLevel = srcProfile.fatLevel;
            this.waistHipLevel = srcProfile.waistHipLevel;
        }
    }

    /**
     * Loads the first row with account_state 1 and returns true only if one was found; extra
     * matches are logged but ignored. Metrics are recalculated after gender, birth year and body
     * info are read, since they depend on those fields, and the cursor is closed in finally even
     * if a read throws.
     */
    public final boolean loadActive(ContentResolver userResolver) {
        boolean succeeded = false;
        Cursor c = userResolver.query(contentUri, null,
                "account_state=1",
                null, null);
        try {
            if (c != null && c.moveToFirst()) {
                succeeded = true;
                if (c.getCount() != 1) {
                    Log.w("RingMate", "There are more than one active account! Active account:[" + c.getCount() + "]");
                }

                uid = c.getLong(c.getColumnIndex("_id"));
                accountState = c.getInt(c.getColumnIndex("account_state"));
                accountUpdateDate = c.getLong(c.getColumnIndex("account_update_date"));
                nickname = c.getString(c.getColumnIndex("nickname"));
                String uriStr = c.getString(c.getColumnIndex("avatar_uri"));
                avatarUri = uriStr != null ? Uri.parse(uriStr) : null;
                gender = c.getInt(c.getColumnIndex("gender"));
                birthYear = c.getInt(c.getColumnIndex("birth_year"));
                programType = c.getInt(c.getColumnIndex("program_type"));

                bodyInfo.userId = uid;
                bodyInfo.updateDate = c.getLong(c.getColumnIndex("body_info_date"));
                bodyInfo.weight = c.getInt(c.getColumnIndex("body_weight"));
                bodyInfo.height = c.getInt(c.getColumnIndex("body_height"));
                bodyInfo.waist = c.getInt(c.getColumnIndex("body_waist"));
                bodyInfo.hip = c.getInt(c.getColumnIndex("body_hip"));
                recalculateMetrics();

                totalWorkout = c.getInt(c.getColumnIndex("total_workout"));
                totalScore = c.getInt(c.getColumnIndex("total_score"));
                totalJumpCount = c.getInt(c.getColumnIndex("total_jump_count"));
                totalJumpTime = c.getLong(c.getColumnIndex("total_jump_time"));
                totalDuration = c.getLong(c.getColumnIndex("total_duration"));
                totalCalories = c.getInt(c.getColumnIndex("total_calories"));
                totalHeight = c.getLong(c.getColumnIndex("total_height"));
            } else {
                Log.w("RingMate", "can't find any active account!");
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return succeeded;
    }

    /**
     * With uid -1 the row is inserted and the new id is parsed from the last segment of the
     * returned URI, so .../user_profile/5 gives uid 5, which bodyInfo also takes; otherwise the
     * row at contentUri/uid is updated. Both branches return true.
     */
    public final boolean save(ContentResolver userResolver) {
        accountUpdateDate = System.currentTimeMillis();
        if (uid == -1L) {
            Uri insertUri = userResolver.insert(contentUri, toContentValues());
            uid = Long.parseLong(insertUri.getLastPathSegment());
            bodyInfo.userId = uid;
            Log.d("RingMate", "Insert new UserProfile: uid[" + uid + "]");
        } else {
            Uri updateUri = Uri.withAppendedPath(contentUri, Long.toString(uid));
            int numUpdated = userResolver.update(updateUri, toContentValues(), null, null);
            Log.d("RingMate", "Update UserProfile: uid[" + uid + "], update-row[" + numUpdated + "]");
        }
        return true;
    }

    /**
     * Makes the profile active with fixed starting values and zero totals, then recalculates so
     * the derived fields match the default body info; uid, nickname and avatar are left unchanged.
     */
    public final void setDefaults() {
        accountState = 1;
        gender = 1;
        birthYear = 1978;
        bodyInfo.initDefaults();

        totalWorkout = 0;
        totalScore = 0;
        totalJumpCount = 0;
        totalJumpTime = 0;
        totalDuration = 0;
        totalCalories = 0;
        totalHeight = 0;

        recalculateMetrics();
    }

    /**
     * Returns to the unsaved state: uid -1 so save inserts, accountState -1 so the row would not
     * count as active, and derived fields back to the constructor's values.
     */
    public final void clear() {
        uid = -1L;
        accountState = -1;
        accountUpdateDate = 0;
        nickname = null;
        avatarUri = null;
        gender = 0;
        birthYear = 0;
        programType = 0;

        bodyInfo.resetForUser(uid);

        totalWorkout = 0;
        totalScore = 0;
        totalJumpCount = 0;
        totalJumpTime = 0;
        totalDuration = 0;
        totalCalories = 0;
        totalHeight = 0;

        bmi = 0;
        fatPercent = 0;
        waistHipRatio = 0;
        bmiText = "";
        fatText = "";
        waistHipText = "";
        bmiLevel = fatLevel = waistHipLevel = 1;
    }

    /**
     * Recomputes bmi, fat percent and waist-hip ratio with their display text and level from
     * bodyInfo, gender and birthYear; age uses the current year from the device calendar.
     */
    public final void recalculateMetrics() {
        // BMI = weight kg / (height[meter] ^ 2) [kg / m^2]
        // Body fat percent is the rounded average of three estimates, each kept in hundredths of a percent.

        final float kHeightUnitsPerMeter = 100000;
        final float kGramsPerKilo = 1000;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Height is divided by 100000 to get meters and weight by 1000 to get kilograms; waist is
        // scaled by the same 1000 factor and feeds only the second fat estimate.
        float m = bodyInfo.height/kHeightUnitsPerMeter;
        float kg = bodyInfo.weight/kGramsPerKilo;
        float waist = bodyInfo.waist/kGramsPerKilo;

        bmi = kg / (m * m);
        // Adding 0.05 before truncating rounds to one decimal: bmi 22.46 becomes 22.51, giving
        // "22" and (int)225.1 % 10 = 5, so "22.5".
        float roundBMI = bmi;
        roundBMI += 0.05f;
        bmiText = "" + (int)roundBMI + "." + (int)(roundBMI*10)%10;
        bmiLevel = DisplayUtils.bmiCategory(bmi);

        // First estimate: share of weight above a lean mass of 22 times height squared, scaled by
        // 0.82 for gender 1 and 0.88 otherwise.
        float leanMass = (gender == 1 ? 0.82f : 0.88f) * (m * m * 22);
        fatPercent = (int)((kg - leanMass)/kg * 100 * 100);

        // Second estimate, from waist and weight with a gender-specific constant, added to the
        // running sum.
        fatPercent = (int)((waist * 0.74f - 0.082f * kg - (gender == 1 ? 34.89f : 44.74f))/kg * 100 * 100) + fatPercent;

        // Third estimate, from bmi and age counted as currentYear - birthYear + 1, with 10.8
        // subtracted unless gender is 1.
        fatPercent = (int)((1.2f * bmi + 0.23f * (currentYear - birthYear + 1) - 5.4f - (gender == 1 ? 0f : 10.8f)) * 100) + fatPercent;

        // Averages the three and rounds to a whole percent: a sum of 6149 gives 2049 + 50 = 2099,
        // then 20; anything below 2 is raised to 2.
        fatPercent = (fatPercent / 3 + 50)/100;
        if (fatPercent < 2) {
            fatPercent = 2;
        }
        fatText = "" + fatPercent + "%";
        fatLevel = DisplayUtils.bodyFatLevel(gender, fatPercent);

        // Waist-Hip = waist cm / (hip cm)
        waistHipRatio = bodyInfo.waist/((float)bodyInfo.hip);
        float roundWaistHip = waistHipRatio;
        // Adding 0.005 then printing two decimals rounds to hundredths: 0.847 becomes 0.852,
        // printed as "0.85".
        roundWaistHip += 0.005f;
        waistHipText = String.format("%d.%02d", (int)roundWaistHip, (int)(roundWaistHip*100)%100);
        waistHipLevel = DisplayUtils.waistHipLevel(gender, waistHipRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(accountState);
        dest.writeLong(accountUpdateDate);
        dest.writeString(nickname);
        dest.writeParcelable(avatarUri, 0);
        dest.writeInt(gender);
        dest.writeInt(birthYear);
        dest.writeInt(programType);
        dest.writeParcelable(bodyInfo, 0);

        dest.writeInt(totalWorkout);
        dest.writeInt(totalScore);
        dest.writeInt(totalJumpCount);
        dest.writeLong(totalJumpTime);
        dest.writeLong(totalDuration);
        dest.writeInt(totalCalories);
        dest.writeLong(totalHeight);

        dest.writeFloat(bmi);
        dest.writeInt(fatPercent);
        dest.writeFloat(waistHipRatio);
        dest.writeString(bmiText);
        dest.writeString(fatText);
        dest.writeString(waistHipText);
        dest.writeInt(bmiLevel);
        dest.writeInt(fatLevel);
        dest.writeInt(waistHipLevel);
    }
    
    /**
     * Rebuilds a profile written by writeToParcel; bodyInfo is read with UserBodyInfo's class
     * loader so the nested Parcelable can be created, and the Uri with the default loader.
     */
    private UserProfile(Parcel in) {
        super();
        this.uid = in.readLong();
        this.accountState = in.readInt();
        this.accountUpdateDate = in.readLong();
        this.nickname = in.readString();
        this.avatarUri = in.readParcelable(null);
        this.gender = in.readInt();
        this.birthYear = in.readInt();
        this.programType = in.readInt();
        this.bodyInfo = in.readParcelable(UserBodyInfo.class.getClassLoader());

        this.totalWorkout = in.readInt();
        this.totalScore = in.readInt();
        this.totalJumpCount = in.readInt();
        this.totalJumpTime = in.readLong();
        this.totalDuration = in.readLong();
        this.totalCalories = in.readInt();
        this.totalHeight = in.readLong();

        this.bmi = in.readFloat();
        this.fatPercent = in.readInt();
        this.waistHipRatio = in.readFloat();
        this.bmiText = in.readString();
        this.fatText = in.readString();
        this.waistHipText = in.readString();
        this.bmiLevel = in.readInt();
        this.fatLevel = in.readInt();
        this.waistHipLevel = in.readInt();
    }

    /**
     * Lets Android recreate UserProfile objects and arrays from a Parcel, as Parcelable requires.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Removes the profile row whose _id is userId and logs how many rows were deleted.
     */
    public static void deleteForUser(ContentResolver userResolver, long userId) {
        int numDeleted = userResolver.delete(contentUri, "_id=" + userId, null);
        Log.d("RingMate", "delete [" + numDeleted + "] UserProfile for user[" + userId + "]");
    }
}
