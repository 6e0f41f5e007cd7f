/*
 * Holds server endpoint URLs as public static final strings, grouped by path into image feeds,
 * message feeds, scratch cards, profile book and face comparison. BottomSheetReportIssue posts to
 * REPORT_POST_ISSUE. Because these are compile-time constants, Java inlines them into the classes
 * that use them, so a changed value takes effect only after those classes are recompiled.
 */
package com.welronor.just_engage.imagefeed;

public class Constants {

    /**
     * Image feed endpoints (listing, leaderboard, upload, likes, issue reports, the PN listing and
     * photo frames) share the imageFeeds path on a single host.
     */
    public static final String IMAGES_URL = "https://203.0.113.10/app/syfeventomate/imageFeeds/imageFeeds.php";

    public static final String IMAGES_RESPONSE = "https://203.0.113.10/app/syfeventomate/imageFeeds/leaderboard.php";

    /**
     * Message feed URLs use two hosts: listing, upload and the PN listing use one host, while
     * leaderboard, likes and issue reports use the same host as the image feeds.
     */
    public static final String MESSAGE_URL = "https://www.eventapp.example/app/syfeventomate/messageFeeds/messageFeeds.php";

    public static final String MESSAGE_LEADERBOARD = "https://203.0.113.10/app/syfeventomate/messageFeeds/leaderboard.php";

    public static final String UPLOAD_URL = "https://203.0.113.10/app/syfeventomate/imageFeeds/imageUpload.php";

    public static final String MESSAGE_UPLOAD = "https://www.eventapp.example/app/syfeventomate/messageFeeds/messageUpload.php";

    public static final String LIKED_BY = "https://203.0.113.10/app/syfeventomate/messageFeeds/likedBy.php";

    public static final String IMAGE_LIKED_BY = "https://203.0.113.10/app/syfeventomate/imageFeeds/likedBy.php";

    /**
     * Scratch card endpoints; the QR variant sits beside the plain one under the same path.
     */
    public static final String SCRATCH_CARD_URL = "https://203.0.113.10/app/syfeventomate/scratchCards/scratchCard.php";

    public static final String QR_SCRATCH_CARD_URL = "https://203.0.113.10/app/syfeventomate/scratchCards/QRScratchCard.php";

    public static final String REPORT_POST_ISSUE = "https://203.0.113.10/app/syfeventomate/imageFeeds/reportPostIssue.php";

    public static final String MESSAGE_POST_ISSUE = "https://203.0.113.10/app/syfeventomate/messageFeeds/reportPostIssue.php";

    public static final String MESSAGE_NEW_URL = "https://www.eventapp.example/app/syfeventomate/messageFeeds/messageFeedsPN.php";

    public static final String IMAGES_NEW_URL = "https://203.0.113.10/app/syfeventomate/imageFeeds/imageFeedsPNNew.php";

    /**
     * Profile book endpoints for profile data, updates, recognition, creation and invites.
     */
    public static final String UPDATE_PROFILE = "https://203.0.113.10/app/syfeventomate/playBook/updateProfileNew.php";

    public static final String GET_PROFILE_DATA = "https://203.0.113.10/app/syfeventomate/playBook/jeProfileData.php";

    public static final String GET_ALL_PROFILE_DATA = "https://203.0.113.10/app/syfeventomate/playBook/overallProfileDataNew.php";

    public static final String RECOGNIZE = "https://203.0.113.10/app/syfeventomate/playBook/recognizeNew.php";

    public static final String CREATE_PLAYBOOK = "https://203.0.113.10/app/syfeventomate/playBook/createProfileBookNew.php";

    public static final String INVITE = "https://203.0.113.10/app/syfeventomate/playBook//invite.php";

    /**
     * Face comparison endpoints live under a web path rather than the app path used by the other
     * constants.
     */
    public static final String FACE_RECOGNIZATION = "https://203.0.113.10/web/compareFaces/imageUpload.php";

    public static final String FACE_MATCH = "https://203.0.113.10/web/compareFaces/imageCompare2.php";

    public static final String PHOTO_FRAMES = "https://203.0.113.10/app/syfeventomate/imageFeeds/photoFrames.php";

}
