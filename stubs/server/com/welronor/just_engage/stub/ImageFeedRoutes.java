package com.welronor.just_engage.stub;

/**
 * Stand-in server endpoints of one feature (see StubServer).
 */
class ImageFeedRoutes {

    static void register(StubServer server) {
    }
}
