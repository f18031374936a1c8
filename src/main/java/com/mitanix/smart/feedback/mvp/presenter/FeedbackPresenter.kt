/*
 * A final presenter with no members, used by the feedback, help and picture screens.
 */
package com.mitanix.smart.feedback.mvp.presenter

class FeedbackPresenter : FeedPresenter() {}
