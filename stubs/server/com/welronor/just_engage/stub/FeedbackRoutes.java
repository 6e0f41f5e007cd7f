package com.welronor.just_engage.stub;

/**
 * Stand-in server endpoints of one feature (see StubServer).
 */
class FeedbackRoutes {

    static void register(StubServer server) {
    }
}
