/*
 * Keeps the current user's record in an encrypted file and sends user-related requests to the
 * server. The record is a map cached in usersInfo and loaded from disk on first use. setUserId
 * runs applyUserId, which updates or replaces the cached map and saves it. If the save succeeds,
 * setUserId sends a userLogin request. logoutCurrentUser empties the cache and deletes the file.
 * The cheater and JSON-data calls each queue a request whose GET map names the action and whose
 * POST map carries the payload.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.Consumer;
import games.my.mrgs.utils.optional.MRGSFunction;
import games.my.mrgs.utils.optional.MRGSOptional;
import games.my.mrgs.utils.optional.MRGSSupplier;

import java.io.File;
import java.util.UUID;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class FileUsers extends MRGSUsers {
    
    /**
     * Cached record of the current user. Empty means the file has not been loaded yet, or there is
     * no user. setUserId and logoutCurrentUser replace it, both while holding the lock on this.
     */
    private MRGSOptional<MRGSMap> usersInfo = MRGSOptional.empty();
    
    @NonNull
    private MRGSMap createUserInfo(String userId) {
        MRGSLog.function();
        // A new user gets the same time for loginTime and registerTime, each read from
        // currentUnixTime in turn.
        MRGSMap mrgsMap = new MRGSMap();
        mrgsMap.addObject("userId", userId);
        mrgsMap.addObject("loginTime", CryptoUtils.currentUnixTime());
        mrgsMap.addObject("registerTime", CryptoUtils.currentUnixTime());
        return mrgsMap;
    }
    
    @NonNull
    private MRGSOptional<MRGSMap> getUsersInfo() {
        // The outer check skips the lock once a record is cached, and the inner check stops two
        // threads from both loading. If no file exists the cache stays empty, so every later call
        // tries the load again.
        if (!usersInfo.isPresent()) {
            synchronized (this) {
                if (!usersInfo.isPresent()) {
                    usersInfo = loadUsersInfo();
                }
            }
        }
        
        return usersInfo;
    }
    
    private boolean deleteUsersFile() {
        // The delete result is returned, but logoutCurrentUser ignores it.
        return new File(getUsersFilePath()).delete();
    }
    
    private void sendUserLogin(MRGSMap user) {
        MRGSLog.function();
        MRGSMap requestMap = new MRGSMap();
        requestMap.addObject("GET", new MRGSMap("action", "userLogin"));
        MRGSMap postMap = new MRGSMap();
        postMap.addObject("user", user);
        requestMap.addObject("POST", postMap);
        MRGSTransferManager.send(requestMap);
        // Server data is reloaded right after the login request is queued.
        MRGSServerData.getInstance().loadData();
    }
    
    @VisibleForTesting
    String getUsersFilePath() {
        return FileUtils.getFilesDirPath() + "mrgsuser.properties";
    }
    
    @VisibleForTesting
    @NonNull
    MRGSOptional<MRGSMap> loadUsersInfo() {
        try {
            byte[] encryptedData = FileUtils.readFileBytes(getUsersFilePath());
            // A missing or unreadable file means no saved user, so the result is empty.
            if (encryptedData == null) {
                return MRGSOptional.empty();
            }
            // The key must be the one saveUsersInfo encrypts with. Otherwise decryption fails and
            // the result is empty.
            byte[] infoData = CryptoUtils.decryptTrimmed(encryptedData, XorDecoder.decode(XorDecoder.tableC).getBytes());
            if (infoData != null) {
                // If the archive root is not a map, the cast throws, and the catch below turns
                // that into an empty result.
                return MRGSOptional.of((MRGSMap) MRGSArchive.fromData(infoData).getRootObject());
            }
        } catch (Exception e) {
            MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", e);
        }
        return MRGSOptional.empty();
    }
    
    @VisibleForTesting
    synchronized boolean saveUsersInfo(MRGSOptional<MRGSMap> usersInfo) {
        if (!usersInfo.isPresent()) {
            MRGSLog.error("can`t save, usersInfo is null");
            return false;
        }
        try {
            // Archives the map into bytes, encrypts them and writes the file. The result is false
            // on an empty input or any exception.
            return FileUtils.writeFileBytes(CryptoUtils.encryptSafe(MRGSArchive.fromObject(usersInfo.get()).toData(), XorDecoder.decode(XorDecoder.tableC).getBytes()), getUsersFilePath());
        } catch (Exception e) {
            MRGSLog.error("can`t save, usersInfo is null " + e.getMessage(), e);
        }
        return false;
    }
    
    @Override
    public String generateUserIdentifier() {
        return CryptoUtils.md5(UUID.randomUUID().toString());
    }
    
    @Override
    @Nullable
    public MRGSUser getCurrentUser() {
        MRGSMap mrgsMap = getUsersInfo().orElse(null);
        if (mrgsMap == null) {
            MRGSLog.d("MRGSUsers#getCurrentUser user is null");
            return null;
        }
        return UserInfoImpl.fromMap(mrgsMap);
    }
    
    @Override
    @Nullable
    public String getCurrentUserId() {
        // The supplier logs and returns null, so callers with no user get null instead of an
        // exception.
        return getCurrentUserIdOptional().orElseGet(new MRGSSupplier<String>() {
            @Override
            public String get() {
                MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
                return null;
            }
        });
    }
    
    @Override
    @NonNull
    public MRGSOptional<String> getCurrentUserIdOptional() {
        return getUsersInfo().map(new MRGSFunction<MRGSMap, String>() {
            @Override
            public String apply(MRGSMap map) {
                return (String) map.get("userId");
            }
        });
    }
    
    @VisibleForTesting
    boolean applyUserId(@Nullable String userId) {
        MRGSLog.d("MRGSUsers.setUserId: " + userId);
        
        // Null or empty ids are rejected before any tracking call runs.
        if (StringUtils.isEmpty(userId)) {
            MRGSLog.error("userId must not be null or empty");
            return false;
        }
        MobTrackingBridge.trackUserId(userId);
        
        ((MRGServiceImpl) MRGService.getInstance()).sendToAppsFlyer(userId);
        
        // userId is known to be non-empty here, so a missing current user, read as "", never
        // matches. Example: current "a1", new "a1" takes this branch; new "b2" takes the else
        // branch.
        if (getCurrentUserIdOptional().orElse("").equals(userId)) {
            // Login by current user. Just change the login time
            usersInfo.ifPresent(new Consumer<MRGSMap>() {
                @Override
                public void accept(MRGSMap map) {
                    map.setObject("loginTime", CryptoUtils.currentUnixTime());
                }
            });
        } else {
            // Login by another user
            usersInfo = MRGSOptional.ofNullable(createUserInfo(userId));
        }
        
        // setUserId relies on this result. true means the cache holds a map and the file was
        // written.
        return saveUsersInfo(usersInfo);
    }
    
    @Override
    public void logoutCurrentUser() {
        synchronized (this) {
            // This runs under the lock getUsersInfo loads with, so a load cannot slip in between
            // clearing the cache and deleting the file.
            usersInfo = MRGSOptional.empty();
            deleteUsersFile();
        }
    }
    
    @Override
    public void markUserAsCheater(int reason, int userSocialId) {
        markUserAsCheater(reason, userSocialId, null);
    }
    
    @Override
    public void sendUserJsonData(String userJsonInfo) {
        // Empty or null JSON is dropped with no request. Without a current user the userId field
        // is "".
        if (!StringUtils.isEmpty(userJsonInfo)) {
            MRGSMap requestMap = new MRGSMap();
            MRGSMap postMap = new MRGSMap();
            postMap.addObject("userId", getCurrentUserIdOptional().orElse(""));
            postMap.addObject("jsonDada", userJsonInfo);
            requestMap.put("GET", new MRGSMap("action", "userJsonData"));
            requestMap.put("POST", postMap);
            MRGSTransferManager.send(requestMap);
        }
    }
    
    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (this) {
            if (applyUserId(userId)) {
                // get() is safe because applyUserId returned true only after saving a present map.
                sendUserLogin(usersInfo.get());
                IntegrationCheckManager.getInstance().markUserAuthorized();
            } else {
                MRGSLog.d("MRGSUsers#setUserId returned false");
            }
        }
    }
    
    @Override
    public void markUserAsCheater(int reason, int userSocialId, String info) {
        MRGSMap requestMap = new MRGSMap();
        MRGSMap postMap = new MRGSMap();
        // The reason goes under "want" and the social id under "have". The whole map is nested
        // under "params", unlike the other requests.
        postMap.addObject("want", reason);
        postMap.addObject("have", userSocialId);
        
        // The comment field is added only when info is non-null. The two-argument overload always
        // passes null.
        if (info != null) {
            postMap.addObject("comment", info);
        }
        
        requestMap.put("GET", new MRGSMap("action", "userCheater"));
        requestMap.put("POST", new MRGSMap("params", postMap));
        
        MRGSTransferManager.send(requestMap);
    }
}
