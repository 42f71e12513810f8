/*
 * Gson model of a recipient's survey reply. recipient defaults to an empty SurveyRecipientRemote,
 * while reply stays null if absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyDetailsResponseRemote(
    @SerializedName("recipient") val recipient: SurveyRecipientRemote = SurveyRecipientRemote(),
    @SerializedName("reply") val reply: ReplyRemote? = null
) {

    /**
     * The reply's instance id, reply date and survey details, all nullable.
     */
    class ReplyRemote(@SerializedName("instance_id") val instanceId: String? = "",
                      @SerializedName("reply_date") val replyDate: String? = "",
                      @SerializedName("survey") val survey: SurveyReplyDetailsRemote? = null)
}
