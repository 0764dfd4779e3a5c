/*
 * Defines the body that Gson serializes when a batch of case report events is sent, shaped as one
 * data object holding a type, attributes and optional relationships. A caller builds one Item
 * subclass per event, puts a string from one of the constant groups at the bottom into name, and
 * collects the items in Attributes.items along with a sentAt string. That Attributes goes into
 * Data. Relationships, when present, ties the batch to a case report by its id. The constant
 * classes hold no state: each object only carries its value string, and the sealed parents let a
 * when over a group be exhaustive.
 */
package com.lanmezo.universal.internal.report.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Top level wrapper with a single data key, e.g.
 * {"data":{"type":"caseReportEventsArrays","attributes":{...},"relationships":{...}}}.
 */
data class CaseReportV3Request(@SerializedName("data") val data: Data) {
    /**
     * type defaults to caseReportEventsArrays, so a Kotlin caller only supplies attributes and
     * relationships. relationships is nullable, and under Gson's default settings a null value
     * drops the key rather than writing null.
     */
    data class Data(
            @SerializedName("type") val type: String = "caseReportEventsArrays",
            @SerializedName("attributes") val attributes: Attributes,
            @SerializedName("relationships") val relationships: Relationships?) {
        /**
         * items is written in the caller's order, and an empty list becomes an empty JSON array.
         * sentAt is passed through unchanged, with no format check here.
         */
        data class Attributes(
                @SerializedName("items") val items: List<Item>,
                @SerializedName("sentAt") val sentAt: String) {
            /**
             * Base type for every event in items. Each item is written with its runtime type, so
             * the extra fields of a subclass appear next to name, userRole and performedAt. name
             * is expected to hold one of the value strings from the constant classes below. Every
             * subclass overrides the three, so the base fields are transient (Gson refuses a name
             * declared twice).
             */
            abstract class Item(
                    @Transient @SerializedName("name") open val name: String,
                    @Transient @SerializedName("userRole") open val userRole: String,
                    @Transient @SerializedName("performedAt") open val performedAt: String)

            /**
             * The extra properties have no SerializedName, so their keys are the property names,
             * e.g. userUid and userSid. userUid and analytics may be null and are then left out
             * under Gson's defaults, while userSid is always required.
             */
            data class UserConnected(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val userUid: String?,
                    val userSid: String,
                    val analytics: Boolean?) :
                    Item(name, userRole, performedAt)

            /**
             * Adds only userSid to the three shared fields.
             */
            data class HostConnected(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val userSid: String) :
                    Item(name, userRole, performedAt)

            /**
             * callId is an Int, so it is written as a JSON number, not a string.
             */
            data class UserJoined(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val callId: Int) :
                    Item(name, userRole, performedAt)

            /**
             * callEndReason is a plain String, so any text is accepted. The nested UserLeftReason
             * objects supply the strings for it, read through value.
             */
            data class UserLeft(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val callEndReason: String) :
                    Item(name, userRole, performedAt) {
                /**
                 * The value of each object is the text to pass as callEndReason, e.g. RemoteHangup
                 * gives remoteHangup.
                 */
                sealed class UserLeftReason(val value: String) {
                    object RemoteHangup : UserLeftReason("remoteHangup")

                    object LocalHangup : UserLeftReason("localHangup")
                }
            }

            /**
             * Uses the same callEndReason key as UserLeft, but its reason set also offers
             * networkError.
             */
            data class CallEnded(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val callEndReason: String) :
                    Item(name, userRole, performedAt) {
                /**
                 * remoteHangup and localHangup are the same strings UserLeftReason uses, so in the
                 * JSON only the item's name tells the two events apart.
                 */
                sealed class CallEndReason(val value: String) {
                    object RemoteHangup : CallEndReason("remoteHangup")

                    object LocalHangup : CallEndReason("localHangup")

                    object NetworkError : CallEndReason("networkError")
                }
            }

            /**
             * The reason key here is failureEndReason, not callEndReason, so a reader of the
             * payload finds the reason for a failed call under a different key.
             */
            data class CallFailed(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val failureEndReason: String) :
                    Item(name, userRole, performedAt) {
                /**
                 * DeadParty gives deadParty and Unexpected gives unexpected as the
                 * failureEndReason text.
                 */
                sealed class CallFailedReason(val value: String) {
                    object DeadParty : CallFailedReason("deadParty")

                    object Unexpected : CallFailedReason("unexpected")
                }
            }

            /**
             * chatMessageId may be null and is then omitted under Gson's defaults. The content is
             * written as given, so the message text itself becomes part of the report.
             */
            data class ChatMessageSent(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val chatMessageId: String?,
                    val chatMessageContent: String) :
                    Item(name, userRole, performedAt)

            /**
             * Unlike ChatMessageSent, both the id and the content are non-null here, so a received
             * message must have an id.
             */
            data class ChatMessageReceived(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val chatMessageId: String,
                    val chatMessageContent: String) :
                    Item(name, userRole, performedAt)

            /**
             * consentId is a String here and is written as a JSON string.
             */
            data class ConsentDeclined(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val consentId: String) :
                    Item(name, userRole, performedAt)

            /**
             * consentId is an Int here and is written as a JSON number.
             */
            data class ConsentAccepted(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    val consentId: Int) :
                    Item(name, userRole, performedAt)

            /**
             * The explicit SerializedName fixes the key as displayName even if Gson is set up with
             * a field naming policy.
             */
            data class DisplayNameSet(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String,
                    @SerializedName("displayName") val displayName: String) :
                    Item(name, userRole, performedAt)

            /**
             * Carries only the three shared fields, so any event string that needs no extra data
             * can be sent through it, e.g. a RecordingConstants value.
             */
            data class BaseItem(
                    override val name: String,
                    override val userRole: String,
                    override val performedAt: String) :
                    Item(name, userRole, performedAt)

        }

        /**
         * Produces {"caseReport":{"data":{"type":"caseReports","id":"..."}}}. type defaults to
         * caseReports, so only the id must be supplied.
         */
        data class Relationships(@SerializedName("caseReport") val caseReport: CaseReport) {
            data class CaseReport(@SerializedName("data") val data: CaseReportData) {
                data class CaseReportData(
                        @SerializedName("type") val type: String = "caseReports",
                        @SerializedName("id") val id: String)
            }
        }
    }

    /**
     * Each object below only exposes value, the string meant for Item.name. Across the constant
     * groups in this class no two objects share a string, so matching on value finds exactly one
     * object.
     */
    sealed class UserConstants(val value: String) {
        object UserJoined : UserConstants("userJoined")

        object UserConnected : UserConstants("userConnected")

        object UserLeft : UserConstants("userLeft")
    }

    /**
     * Hangup, CallRequestAccepted and CallRequestDeclined have no Item subclass of their own, so
     * BaseItem is the shape that carries them. callEnded and callFailed match the CallEnded and
     * CallFailed items.
     */
    sealed class CallConstants(val value: String) {
        object Hangup : CallConstants("hangup")

        object CallEnded : CallConstants("callEnded")

        object CallFailed : CallConstants("callFailed")

        object CallRequestAccepted : CallConstants("callRequestAccepted")

        object CallRequestDeclined : CallConstants("callRequestDeclined")
    }

    /**
     * These strings match the ConsentAccepted and ConsentDeclined items, each of which adds a
     * consentId.
     */
    sealed class ConsentModeConstants(val value: String) {
        object ConsentAccepted : ConsentModeConstants("consentAccepted")

        object ConsentDeclined : ConsentModeConstants("consentDeclined")
    }

    sealed class RecordingConstants(val value: String) {
        object RecordingStarted : RecordingConstants("recordingStarted")

        object RecordingEnded : RecordingConstants("recordingEnded")

        object RecordingPaused : RecordingConstants("recordingPaused")

        object RecordingResumed : RecordingConstants("recordingResumed")
    }

    sealed class VideoSaveConstants(val value: String) {
        object VideoSaveRequested : VideoSaveConstants("videoSaveRequested")
        }

    /**
     * The plain requests and state changes and the Remote prefixed requests use distinct strings,
     * e.g. torchStartRequested and remoteTorchStartRequested, so the two can be told apart in a
     * report.
     */
    sealed class TorchConstants(val value: String) {
        object TorchStartRequested : TorchConstants("torchStartRequested")

        object TorchStopRequested : TorchConstants("torchStopRequested")

        object TorchStarted : TorchConstants("torchStarted")

        object TorchStopped : TorchConstants("torchStopped")
        object RemoteTorchStartRequested : TorchConstants("remoteTorchStartRequested")
        object RemoteTorchStopRequested : TorchConstants("remoteTorchStopRequested")
    }

    sealed class SnapshotConstants(val value: String) {
        object SnapshotStarted: SnapshotConstants("snapshotStarted")
        object RemoteSnapshotRequested: SnapshotConstants("remoteSnapshotRequested")
    }

    /**
     * Requests, results and remote requests are kept as separate names, e.g. cameraStartRequested,
     * cameraStarted and remoteCameraStartRequested are three different strings. A request and its
     * outcome are therefore separate items.
     */
    sealed class CameraConstants(val value: String) {
        object CameraStartRequested : CameraConstants("cameraStartRequested")

        object CameraStopRequested : CameraConstants("cameraStopRequested")

        object CameraPauseRequested : CameraConstants("cameraPauseRequested")

        object CameraResumeRequested : CameraConstants("cameraResumeRequested")

        object CameraStarted : CameraConstants("cameraStarted")

        object CameraResumed : CameraConstants("cameraResumed")

        object CameraStopped : CameraConstants("cameraStopped")

        object CameraPaused : CameraConstants("cameraPaused")

        object RemoteCameraStartRequested : CameraConstants("remoteCameraStartRequested")

        object RemoteCameraStopRequested : CameraConstants("remoteCameraStopRequested")

        object RemoteCameraPauseRequested : CameraConstants("remoteCameraPauseRequested")

        object RemoteCameraResumeRequested : CameraConstants("remoteCameraResumeRequested")

        object CameraSetToFront : CameraConstants("cameraSetToFront")

        object CameraSetToRear : CameraConstants("cameraSetToRear")

        object CameraFrontRequested: CameraConstants("cameraFrontRequested")

        object CameraRearRequested: CameraConstants("cameraRearRequested")

        object RemoteCameraFrontRequested: CameraConstants("remoteCameraFrontRequested")

        object RemoteCameraRearRequested: CameraConstants("remoteCameraRearRequested")

    }

    /**
     * Follows the same pattern as the torch and camera groups: a requested and a done string for
     * each action, plus Remote prefixed requests.
     */
    sealed class MicroConstants(val value: String) {
        object MicroStartRequested : MicroConstants("microStartRequested")
        object MicroStopRequested : MicroConstants("microStopRequested")
        object MicroStarted : MicroConstants("microStarted")
        object MicroStopped : MicroConstants("microStopped")

        object RemoteMicroStartRequested : MicroConstants("remoteMicroStartRequested")

        object RemoteMicroStopRequested : MicroConstants("remoteMicroStopRequested")
    }

    sealed class LiveTranslation(val value: String) {
        object LiveTranslationSessionError : LiveTranslation("liveTranslationSessionError")

        object LiveTranslationSessionStarted: LiveTranslation("liveTranslationSessionStarted")

        object LiveTranslationSessionStopped: LiveTranslation("liveTranslationSessionStopped")
    }
    /**
     * ShareSaved has no matching requested string. The two Remote objects name a gallery and a
     * picker rather than using the share wording.
     */
    sealed class ShareConstants(val value: String) {
        object ShareStartRequested : ShareConstants("shareStartRequested")

        object ShareStopRequested : ShareConstants("shareStopRequested")

        object ShareStarted : ShareConstants("shareStarted")

        object ShareStopped : ShareConstants("shareStopped")

        object ShareSaved : ShareConstants("shareSaved")


        object RemoteGalleryStartRequested : ShareConstants("remoteGalleryStartRequested")

        object RemotePickerRequested : ShareConstants("remotePickerRequested")
    }

    /**
     * Same request, state and Remote request layout as the other device groups, with the Remote
     * strings spelled out in full.
     */
    sealed class ScreencastConstants(val value: String) {
        object ScreencastStartRequested : ScreencastConstants("screencastStartRequested")

        object ScreencastStopRequested : ScreencastConstants("screencastStopRequested")

        object ScreencastStarted : ScreencastConstants("screencastStarted")

        object ScreencastStopped : ScreencastConstants("screencastStopped")



        object RemoteScreencastStartRequested :
                ScreencastConstants("remoteScreencastStartRequested")

        object RemoteScreencastStopRequested : ScreencastConstants("remoteScreencastStopRequested")
    }

    /**
     * None of these has its own Item subclass with extra fields, so only the name and the shared
     * fields are sent for them.
     */
    sealed class GpsConstants(val value: String) {
      object  GpsRequested: GpsConstants("gpsRequested")
      object  GpsAccepted: GpsConstants("gpsAccepted")
      object  GpsDeclined: GpsConstants("gpsDeclined")

      object  GpsReceived: GpsConstants("gpsReceived")
    }

    sealed class AnnotationsConstants(val value: String) {
        object AnnotationsErased : AnnotationsConstants("annotationsErased")

        object AnnotationsChanged : AnnotationsConstants("annotationsChanged")
    }

    sealed class ChatConstants(val value: String) {
        object ChatMessageSent : ChatConstants("chatMessageSent")

        object ChatMessageReceived : ChatConstants("chatMessageReceived")
    }

    /**
     * DisplayNameSet pairs with the DisplayNameSet item, which adds displayName.
     * DisplayNameSkipped carries no extra data, so it fits BaseItem.
     */
    sealed class DisplayNameConstants(val value: String) {
        object DisplayNameSet : DisplayNameConstants("displayNameSet")

        object DisplayNameSkipped : DisplayNameConstants("displayNameSkipped")
    }
}
