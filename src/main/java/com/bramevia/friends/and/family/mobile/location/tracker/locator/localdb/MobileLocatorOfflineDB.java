/*
 * Keeps an on-device SQLite copy of four record kinds: friends' location details and profile image
 * bytes, both keyed by email, friend requests keyed by a unique id, and favourite places keyed by
 * a fav id. The add methods insert one bean as a row. The getAll methods read every row back into
 * beans by column position, and the single getters look up one row by its key. The update methods
 * rewrite columns on the keyed row and return the count changed, and the delete methods remove one
 * row or empty a table.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.ImageTable;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Add, getAll, isExistImage and delete methods close the database before returning; the single-row
 * getters and the update methods leave it open.
 */
public class MobileLocatorOfflineDB extends SQLiteOpenHelper {
    /**
     * Raising this number makes the platform run onUpgrade on an existing database, which drops
     * all four tables with their rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mobilelocatordb";

    private static final String LOCATIONTABLE = "locationtable";
    private static final String IMAGESTABLE = "imagestable";
    private static final String FRIENDSTABLE = "friendstable";
    private static final String FAVLOCTABLE = "favloctable";

    /**
     * EMAIL is the key of both the location and the image table, so a user's location row and
     * image row share the same email value.
     */
    private static final String EMAIL = "email";
    private static final String NUMBER = "number";
    private static final String NAME = "name";
    private static final String PROFILEIMG = "profileimg";
    private static final String PROFILEIMGURL = "profileimgurl";
    private static final String SHARELOCATION = "sharelocation";
    private static final String EMERGENCYCONTACTS = "emergencycontacts";
    private static final String UPDATEDTIME = "updatedtime";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String DEVICEID = "deviceid";

    /**
     * Columns of the friend request table, whose key is UNIQUEID.
     */
    private static final String UNIQUEID = "uniqueid";
    private static final String USERNUMBER = "usernumber";
    private static final String FRIENDNUMBER = "frndnumber";
    private static final String REQUESTSTATUS = "reqstatus";
    private static final String LOCATIONSHAREUSER = "locationshareuser";

    /**
     * Columns of the favourites table, whose key is FAVID.
     */
    private static final String FAVID = "favId";
    private static final String FAVMAIL = "favemail";
    private static final String FAVLATITUDE = "favlatitude";
    private static final String FAVLONGITUDE = "favlongitude";
    private static final String FAVTITLE = "favtitle";
    private static final String FAVADDRESS = "favaddress";


    /**
     * The column order here fixes the positions getAllLocation reads: 0 email, 1 number, 2 name, 3
     * image URL, 4 share flag, 5 emergency contacts, 6 time, 7 latitude, 8 longitude, 9 device id.
     */
    private static final String CREATE_TABLE_LOCATION = "CREATE TABLE " + LOCATIONTABLE +
            "(" + EMAIL + " TEXT PRIMARY KEY," + NUMBER + " TEXT," + NAME + " TEXT," + PROFILEIMGURL +
            " TEXT," + SHARELOCATION + " INTEGER," + EMERGENCYCONTACTS + " TEXT," + UPDATEDTIME +
            " TEXT," + LATITUDE + " REAL," + LONGITUDE + " REAL," + DEVICEID + " TEXT" + ")";

    private static final String CREATE_TABLE_IMAGES = "CREATE TABLE " + IMAGESTABLE +
            "(" + EMAIL + " TEXT PRIMARY KEY," + PROFILEIMG + " BLOB" + ")";

    private static final String CREATE_TABLE_FRIENDS = "CREATE TABLE " + FRIENDSTABLE +
            "(" + UNIQUEID + " TEXT PRIMARY KEY," + USERNUMBER + " TEXT," + FRIENDNUMBER + " TEXT," + REQUESTSTATUS +
            " TEXT," + LOCATIONSHAREUSER + " TEXT" + ")";


    private static final String CREATE_TABLE_FAVLOC = "CREATE TABLE " + FAVLOCTABLE +
            "(" + FAVID + " TEXT PRIMARY KEY," + FAVMAIL + " TEXT," + FAVLATITUDE + " REAL," + FAVLONGITUDE +
            " REAL," + FAVTITLE + " TEXT," + FAVADDRESS + " TEXT" + ")";

    /**
     * Passes no cursor factory, so default cursors are used; the database file is only opened or
     * created on the first getWritableDatabase or getReadableDatabase call.
     */
    public MobileLocatorOfflineDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d("testcase", "onCreate DB");
        // Runs only when no database file exists yet, creating all four empty tables.
        sqLiteDatabase.execSQL(CREATE_TABLE_LOCATION);
        sqLiteDatabase.execSQL(CREATE_TABLE_IMAGES);
        sqLiteDatabase.execSQL(CREATE_TABLE_FRIENDS);
        sqLiteDatabase.execSQL(CREATE_TABLE_FAVLOC);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("testcase", "onUpgrade DB");
        // Every table is dropped whatever the old and new versions are, so all stored rows are
        // lost before onCreate rebuilds the tables empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + LOCATIONTABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FRIENDSTABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + IMAGESTABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAVLOCTABLE);

        onCreate(sqLiteDatabase);

    }

    public void addLocationTable(LocationDetails friendDetails) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // EMAIL is the primary key, so inserting an email that is already stored fails. insert
        // then returns -1, which is ignored here, and the old row stays; updateLocationTable is
        // the way to change it.
        values.put(EMAIL, friendDetails.getUserMail());
        values.put(NUMBER, friendDetails.getUserNumber());
        values.put(NAME, friendDetails.getUserName());
        values.put(PROFILEIMGURL, friendDetails.getProfileImage());
        values.put(SHARELOCATION, friendDetails.getShareLocation());
        values.put(EMERGENCYCONTACTS, friendDetails.getEmergencyContacts());
        values.put(UPDATEDTIME, friendDetails.getUpdatedTime());
        values.put(LATITUDE, friendDetails.getLatitude());
        values.put(LONGITUDE, friendDetails.getLongitude());
        values.put(DEVICEID, friendDetails.getDeviceId());
        // Inserting Row
        db.insert(LOCATIONTABLE, null, values);
        db.close(); // Closing database connection
    }

    public void addImageTable(ImageTable imageTable){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Same duplicate rule as addLocationTable: an email that already has an image keeps its
        // old bytes, and updateImgTable replaces them.
        values.put(EMAIL,imageTable.getEmail());
        values.put(PROFILEIMG,imageTable.getImage());

        // Inserting Row
        db.insert(IMAGESTABLE, null, values);
        db.close(); // Closing database connection
    }

    public void addFriendsTable(FriendRequest friendRequest){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // UNIQUEID is the key, so a request whose id is already stored is not inserted again.
        values.put(UNIQUEID, friendRequest.getUniqueId());
        values.put(USERNUMBER, friendRequest.getUserNumber());
        values.put(FRIENDNUMBER, friendRequest.getFriendNumber());
        values.put(REQUESTSTATUS, friendRequest.getRequestStatus());
        values.put(LOCATIONSHAREUSER, friendRequest.getLocationShareUser());

        // Inserting Row
        db.insert(FRIENDSTABLE, null, values);
        db.close(); // Closing database connection
    }

    public void addFavLocTable(FavoriteLocations favoriteLocations){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A favId already present keeps its old row; only its title can be changed, through
        // updateFavLoc.
        values.put(FAVID,favoriteLocations.getFavId());
        values.put(FAVMAIL,favoriteLocations.getEmail());
        values.put(FAVLATITUDE,favoriteLocations.getLatitude());
        values.put(FAVLONGITUDE,favoriteLocations.getLongitude());
        values.put(FAVTITLE,favoriteLocations.getTitle());
        values.put(FAVADDRESS,favoriteLocations.getAddress());
        db.insert(FAVLOCTABLE,null,values);
        db.close();
    }


    public List<LocationDetails> getAllLocation() {
        List<LocationDetails> friendList = new ArrayList<LocationDetails>();
        String selectQuery = "SELECT  * FROM " + LOCATIONTABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table makes moveToFirst return false, so the result is an empty list and never
        // null.
        if (cursor.moveToFirst()) {
            do {
                LocationDetails locationDetails = new LocationDetails();
                // Positions follow the CREATE_TABLE_LOCATION order because of SELECT *; reordering
                // those columns would shift every field read here.
                locationDetails.setUserMail(cursor.getString(0));
                locationDetails.setUserNumber(cursor.getString(1));
                locationDetails.setUserName(cursor.getString(2));
                locationDetails.setProfileImage(cursor.getString(3));
                locationDetails.setShareLocation(cursor.getInt(4));
                locationDetails.setEmergencyContacts(cursor.getString(5));
                locationDetails.setUpdatedTime(cursor.getString(6));
                locationDetails.setLatitude(cursor.getDouble(7));
                locationDetails.setLongitude(cursor.getDouble(8));
                locationDetails.setDeviceId(cursor.getString(9));

                friendList.add(locationDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return friendList;
    }

    public List<ImageTable> getAllImages(){
        List<ImageTable> imageList = new ArrayList<ImageTable>();
        String selectQuery = "SELECT  * FROM " + IMAGESTABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ImageTable imageTable = new ImageTable();
                // Position 0 is the email and 1 the image blob, as in CREATE_TABLE_IMAGES.
                imageTable.setEmail(cursor.getString(0));
                imageTable.setImage(cursor.getBlob(1));

                imageList.add(imageTable);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return imageList;
    }

    public List<FriendRequest> getAllFriends(){
        List<FriendRequest> friendList = new ArrayList<FriendRequest>();
        String selectQuery = "SELECT  * FROM " + FRIENDSTABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                FriendRequest friendRequest = new FriendRequest();
                // Positions 0 to 4 follow CREATE_TABLE_FRIENDS: id, user number, friend number,
                // status, share user.
                friendRequest.setUniqueId(cursor.getString(0));
                friendRequest.setUserNumber(cursor.getString(1));
                friendRequest.setFriendNumber(cursor.getString(2));
                friendRequest.setRequestStatus(cursor.getString(3));
                friendRequest.setLocationShareUser(cursor.getString(4));

                friendList.add(friendRequest);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return friendList;
    }

    public List<FavoriteLocations> getAllFavLoc(){
        List<FavoriteLocations> favList=new ArrayList<FavoriteLocations>();
        String selectQuery="SELECT  * FROM "+FAVLOCTABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do{
                FavoriteLocations favoriteLocations=new FavoriteLocations();
                // Positions 0 to 5 follow CREATE_TABLE_FAVLOC: id, email, latitude, longitude,
                // title, address.
                favoriteLocations.setFavId(cursor.getString(0));
                favoriteLocations.setEmail(cursor.getString(1));
                favoriteLocations.setLatitude(cursor.getDouble(2));
                favoriteLocations.setLongitude(cursor.getDouble(3));
                favoriteLocations.setTitle(cursor.getString(4));
                favoriteLocations.setAddress(cursor.getString(5));

                favList.add(favoriteLocations);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return favList;
    }

    /**
     * Returns null when no row has this email, otherwise the single matching row, since email is
     * the key.
     */
    public LocationDetails getLocationTable(String email){
        LocationDetails locationDetails=null;
        SQLiteDatabase db=this.getReadableDatabase();

        // Positions read below follow this projection array, not the table layout, so the array
        // and the getter indices must change together.
        Cursor cursor=db.query(LOCATIONTABLE,new String[]{EMAIL,NUMBER,NAME,PROFILEIMGURL,SHARELOCATION,EMERGENCYCONTACTS,UPDATEDTIME,LATITUDE,LONGITUDE,DEVICEID},EMAIL+"=?",new String[]{email},null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()){
            locationDetails=new LocationDetails();
            locationDetails.setUserMail(cursor.getString(0));
            locationDetails.setUserNumber(cursor.getString(1));
            locationDetails.setUserName(cursor.getString(2));
            locationDetails.setProfileImage(cursor.getString(3));
            locationDetails.setShareLocation(cursor.getInt(4));
            locationDetails.setEmergencyContacts(cursor.getString(5));
            locationDetails.setUpdatedTime(cursor.getString(6));
            locationDetails.setLatitude(cursor.getDouble(7));
            locationDetails.setLongitude(cursor.getDouble(8));
            locationDetails.setDeviceId(cursor.getString(9));
        }
        cursor.close();
        return locationDetails;
    }

    /**
     * Returns the stored bytes for this email, or null when it has no image row.
     */
    public byte[] getImageTable(String email){
        byte[] imageBytes=null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(IMAGESTABLE,new String[]{EMAIL,PROFILEIMG},EMAIL+"=?",new String[]{email},
                null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()){
            imageBytes=cursor.getBlob(1);
        }
        cursor.close();
        return imageBytes;
    }

    /**
     * Returns null when the id is unknown; the projection order gives the positions 0 to 4 read
     * below.
     */
    public FriendRequest getFriendTable(String uniqueId){
        FriendRequest friendRequest=null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(FRIENDSTABLE,new String[]{UNIQUEID,USERNUMBER,FRIENDNUMBER,REQUESTSTATUS,LOCATIONSHAREUSER},
                UNIQUEID+"=?",new String[]{uniqueId},null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()){
            friendRequest=new FriendRequest();
            friendRequest.setUniqueId(cursor.getString(0));
            friendRequest.setUserNumber(cursor.getString(1));
            friendRequest.setFriendNumber(cursor.getString(2));
            friendRequest.setRequestStatus(cursor.getString(3));
            friendRequest.setLocationShareUser(cursor.getString(4));
        }
        cursor.close();
        return friendRequest;
    }

    /**
     * True when an image row exists for this email; as email is the key, the count is only ever 0
     * or 1.
     */
    public boolean isExistImage(String mail){
        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery="SELECT * FROM "+IMAGESTABLE+" WHERE "+EMAIL +" = ?";
        Cursor cursor=db.rawQuery(selectQuery,new String[]{mail});
        int count=cursor.getCount();
        cursor.close();
        db.close();
        return count>0;
    }

    /**
     * Returns 1 when a row with this email exists and 0 otherwise, which tells a caller to insert
     * with addLocationTable instead. EMAIL is written back with the value it is matched on, so the
     * key itself never changes.
     */
    public int updateLocationTable(LocationDetails friendDetails){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(EMAIL, friendDetails.getUserMail());
        values.put(NUMBER, friendDetails.getUserNumber());
        values.put(NAME, friendDetails.getUserName());
        values.put(PROFILEIMGURL, friendDetails.getProfileImage());
        values.put(SHARELOCATION, friendDetails.getShareLocation());
        values.put(EMERGENCYCONTACTS, friendDetails.getEmergencyContacts());
        values.put(UPDATEDTIME, friendDetails.getUpdatedTime());
        values.put(LATITUDE, friendDetails.getLatitude());
        values.put(LONGITUDE, friendDetails.getLongitude());
        values.put(DEVICEID, friendDetails.getDeviceId());

        return db.update(LOCATIONTABLE,values,EMAIL+ " = ?",new String[]{friendDetails.getUserMail()});
    }


    /**
     * Replaces the whole blob for this email; returns 0 and stores nothing when the email has no
     * image row yet.
     */
    public int updateImgTable(ImageTable imageTable){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(EMAIL,imageTable.getEmail());
        values.put(PROFILEIMG,imageTable.getImage());

        return db.update(IMAGESTABLE,values,EMAIL + " = ?",new String[]{imageTable.getEmail()});

    }

    /**
     * Matches on NUMBER, which is not a key, so every row with that
     * number gets the new coordinates and time. The return value is how many rows matched.
     */
    public int updateFriendLocation(String updatedNumber, double lat, double lng, String updatedTime) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(NUMBER,updatedNumber);
        values.put(LATITUDE,lat);
        values.put(LONGITUDE,lng);
        values.put(UPDATEDTIME,updatedTime);


        return db.update(LOCATIONTABLE,values,NUMBER+" = ?",new String[]{updatedNumber});
    }

    /**
     * Only the title changes; favId is written back with the same value it is matched on, so
     * latitude, longitude and address stay as stored.
     */
    public int updateFavLoc(String favId,String title){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(FAVID,favId);
        values.put(FAVTITLE,title);
        return  db.update(FAVLOCTABLE,values,FAVID+" = ?",new String[]{favId});
    }

    /**
     * Changes only the device id of this email's row; returns 0 when no such row exists.
     */
    public int updateDeviceId(String email,String deviceId){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(EMAIL,email);
        values.put(DEVICEID,deviceId);
        return db.update(LOCATIONTABLE,values,EMAIL+" = ?",new String[]{email});
    }

    /**
     * Rewrites only the share user of one friend request; returns 0 for an unknown id.
     */
    public int changeLocationShareFriend(String uniqueId,String locationShareUser){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(UNIQUEID,uniqueId);
        values.put(LOCATIONSHAREUSER,locationShareUser);
        return db.update(FRIENDSTABLE,values,UNIQUEID+" = ?",new String[]{uniqueId});
    }

    /**
     * Rewrites only the request status of one friend request; returns 0 for an unknown id.
     */
    public int changeReqStatusFriend(String uniqueId,String reqStatus){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(UNIQUEID,uniqueId);
        values.put(REQUESTSTATUS,reqStatus);
        return db.update(FRIENDSTABLE,values,UNIQUEID+ " = ?",new String[]{uniqueId});
    }

    /**
     * Deletes at most one row, as email is the key; any image row for the same email is kept and
     * needs deleteImage.
     */
    public void deleteLocation(String friendMail) {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(LOCATIONTABLE,EMAIL+ " = ?",new String[]{friendMail});
        db.close();
    }

    public void deleteImage(String userMail){
        Log.d("testcase","deleteImg");
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(IMAGESTABLE,EMAIL +" = ?",new String[]{userMail});
        db.close();
    }

    /**
     * Removes at most one request, since the id is the key; an unknown id deletes nothing.
     */
    public void deleteFriend(String uniqueId){
        Log.d("testcase","deleteImg");
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(FRIENDSTABLE,UNIQUEID+" = ?",new String[]{uniqueId});
        db.close();
    }

    /**
     * Empties the table but keeps it, unlike onUpgrade, which drops it.
     */
    public void deleteLocations() {
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from "+ LOCATIONTABLE);
        db.close();
    }

    public void deleteImages(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from "+ IMAGESTABLE);
        db.close();
    }

    public void deleteFriends(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from "+ FRIENDSTABLE);
        db.close();
    }

    /**
     * Removes at most one favourite, since favId is the key; other favourites for the same email
     * are kept.
     */
    public void deleteFavLoc(String favId){
        Log.d("testcase","deleteImg");
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(FAVLOCTABLE,FAVID+" = ?",new String[]{favId});
        db.close();
    }

}
