// Backend replacement: surveys. A survey of the seed's "surveys" is sent to the children (answered by their contacts)
// or to the staff of some classes ("for": "children" | "staff", "class_ids"), is asked at check-in, at pickup or at a
// time ("trigger": "check_in" | "pickup" | "time"), holds its questions in the app's wire shape and its instances
// ({"id", "date"}, latest first) and a "history" of what was done to it. Replies ("survey_replies") are kept per
// instance and recipient: {"survey_id", "instance_id", "recipient_id", "replied_by", "reply_date", "action":
// "replied" | "skipped", "questions": [{"question_id", "answers": [{"answer_id", "answer"}]}]}.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.gson
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

private const val SURVEYS_PER_PAGE = 10

private fun okWithMeta(data: Any?, meta: Map<String, Any?>) =
    BackendServer.Reply(200, gson.toJson(mapOf("status" to "success", "message" to "", "data" to data, "meta" to meta)))

private fun JsonObject.strings(name: String): List<String> = getAsJsonArray(name)?.map { it.asString }.orEmpty()

private val JsonObject.forChildren: Boolean get() = this["for"].text() == "children"

/** The survey of the institution, or 404. */
private fun Store.survey(id: String, institutionId: String): JsonObject =
    find("surveys", id)?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Survey not found.")

private fun JsonObject.instance(id: String): JsonObject =
    getAsJsonArray("instances").map { it.asJsonObject }.firstOrNull { it["id"].text() == id } ?: fail(404, "Survey instance not found.")

private fun JsonObject.latestInstanceId(): String = getAsJsonArray("instances").firstOrNull()?.asJsonObject?.get("id").text().orEmpty()

/** One who answers a survey: a child (answered by a contact) or a staff member, in a class. */
private class Answerer(val id: String, val name: String, val avatar: String, val classId: String, val ageText: String = "")

private fun Store.answerers(survey: JsonObject): List<Answerer> {
    val classIds = survey.strings("class_ids")
    return if (survey.forChildren) {
        list("children").filter { it["institute_id"].text() == survey["institute_id"].text() && it["class_id"].text() in classIds }
            .map { Answerer(it["id"].asString, it["full_name"].text().orEmpty(), it["avatar"].text().orEmpty(), it["class_id"].asString) }
    } else {
        accounts.filter { it.user["is_staff"].text() == "1" && survey["institute_id"].text() in it.institutionIds }.flatMap { account ->
            account.user.getAsJsonArray("assigned_classes")?.map { it.asJsonObject["id"].asString }.orEmpty().filter { it in classIds }
                .map { Answerer(account.id, account.user["full_name"].text().orEmpty(), account.user["avatar"].text().orEmpty(), it) }
        }.distinctBy { it.id }
    }
}

private fun Store.replies(surveyId: String, instanceId: String? = null) = list("survey_replies")
    .filter { it["survey_id"].text() == surveyId && (instanceId == null || it["instance_id"].text() == instanceId) }

private fun Store.className(id: String) = find("classes", id)?.get("name").text().orEmpty()

private fun Store.recipient(answerer: Answerer, children: Boolean) = mapOf(
    "id" to answerer.id, "name" to answerer.name, "display_name" to answerer.name, "code" to if (children) "child" else "person",
    "typ_text" to if (children) "Child" else "Staff", "avatar" to answerer.avatar, "description" to className(answerer.classId),
    "child" to mapOf("age_text" to answerer.ageText), "class_room" to mapOf("id" to answerer.classId, "name" to className(answerer.classId)))

/** A survey as the list and details show it, counted for one of its instances. */
private fun Store.surveyItem(survey: JsonObject, instanceId: String): Map<String, Any?> {
    val answerers = answerers(survey).map { it.id }.toSet()
    val replies = replies(survey["id"].asString, instanceId).filter { it["recipient_id"].text() in answerers }
    val last = replies(survey["id"].asString).maxByOrNull { replyTime(it) }
    return mapOf(
        "id" to survey["id"].text(), "title" to survey["title"].text(), "description" to survey["description"].text(),
        "frequency_text" to survey["frequency_text"].text(), "status" to survey["status"].text(),
        "replied_count" to replies.count { it["action"].text() == "replied" },
        "skipped_count" to replies.count { it["action"].text() == "skipped" },
        "didnt_replied_count" to answerers.size - replies.size,
        "date" to survey.instance(instanceId)["date"].text(), "start_date" to survey["start_date"].text(), "end_date" to survey["end_date"].text(),
        "last_action" to last?.let { reply ->
            val time = replyTime(reply)
            mapOf("full_name" to account(reply["replied_by"].text().orEmpty())?.user?.get("full_name").text(),
                "day_name" to time.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH), "time" to time.format(DateTimeFormatter.ofPattern("HH:mm")),
                "date" to time.format(replyFormat), "action" to reply["action"].text())
        },
        "survey_instance_id" to instanceId,
        "recipients" to survey.strings("class_ids").map { id ->
            mapOf("id" to id, "name" to className(id), "display_name" to className(id), "code" to "class", "typ_text" to "Class", "avatar" to "", "description" to "")
        },
        "created_by" to survey["created_by"]
    )
}

private val replyFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")

private fun replyTime(reply: JsonObject): LocalDateTime = LocalDateTime.parse(reply["reply_date"].asString, replyFormat)

/** The survey's questions, each with the answers of one reply when given. */
private fun questions(survey: JsonObject, reply: JsonObject?): JsonArray = JsonArray().also { array ->
    survey.getAsJsonArray("questions").forEach { element ->
        val question = element.asJsonObject.deepCopy()
        val options = question.getAsJsonArray("options")?.map { it.asJsonObject }.orEmpty()
        val given = reply?.getAsJsonArray("questions")?.map { it.asJsonObject }?.firstOrNull { it["question_id"].text() == question["id"].text() }
        question.add("answers", JsonArray().also { answers ->
            given?.getAsJsonArray("answers")?.map { it.asJsonObject }?.forEach { answer ->
                val option = options.firstOrNull { it["id"].text() == answer["answer_id"].text() }
                answers.add(JsonObject().apply {
                    addProperty("id", answer["answer_id"].text())
                    addProperty("text", answer["answer"].text() ?: option?.get("text").text())
                    addProperty("is_other", option?.get("is_other")?.asBoolean ?: false)
                })
            }
        })
        array.add(question)
    }
}

/** The surveys waiting for an answer from these answerers: one entry per survey instance and answerer. */
private fun Store.pending(surveys: List<JsonObject>, answererIds: List<String>, instanceIds: List<String>?) =
    surveys.flatMap { survey ->
        val instanceId = survey.latestInstanceId()
        val answered = replies(survey["id"].asString, instanceId).map { it["recipient_id"].text() }
        answerers(survey).filter { it.id in answererIds && it.id !in answered && (instanceIds == null || instanceId in instanceIds) }.map { answerer ->
            mapOf("recipient" to recipient(answerer, survey.forChildren),
                "survey_instance" to mapOf("id" to instanceId, "survey" to mapOf("id" to survey["id"].text(), "questions" to questions(survey, null))))
        }
    }

/** The children an account answers for (its own as a contact) and, for staff, the account itself. */
private fun Store.answererIds(account: Store.Account): List<String> =
    list("children").filter { child -> child.strings("contact_ids").contains(account.id) }.map { it["id"].asString } + account.id

/** Checks and stores the answers of one reply; null when they are valid, else the error reply. */
private fun validAnswers(survey: JsonObject, body: JsonObject): BackendServer.Reply? {
    val given = body.getAsJsonArray("questions")?.map { it.asJsonObject }.orEmpty()
    survey.getAsJsonArray("questions").map { it.asJsonObject }.forEach { question ->
        val answers = given.firstOrNull { it["question_id"].text() == question["id"].text() }?.getAsJsonArray("answers")
            ?.map { it.asJsonObject }?.filter { !it["answer_id"].text().isNullOrEmpty() || !it["answer"].text().isNullOrBlank() }.orEmpty()
        if (question["is_required"]?.asBoolean == true && answers.isEmpty()) {
            return invalid("Please answer the required questions.", mapOf(question["id"].asString to "required"))
        }
        val options = question.getAsJsonArray("options")?.map { it.asJsonObject["id"].text() }.orEmpty()
        if (answers.any { it["answer_id"].text()?.let { id -> id.isNotEmpty() && id !in options } == true }) {
            return invalid("Unknown answer.", mapOf(question["id"].asString to "invalid"))
        }
    }
    return null
}

internal fun BackendServer.surveysRoutes() {
    // status, title, from_date / to_date (yyyy-MM-dd, the survey's period overlapping them), recipients (class ids).
    route("GET", "v1/institutions/{institution_id}/surveys") { call ->
        val institutionId = call.institutionId
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = call.query["from_date"]?.let { LocalDate.parse(it) }
        val to = call.query["to_date"]?.let { LocalDate.parse(it) }
        val classIds = call.query["recipients"]?.split(',')?.filter { it.isNotBlank() }
        val surveys = store.list("surveys").filter { survey ->
            survey["institute_id"].text() == institutionId &&
                call.query["status"].let { it == null || survey["status"].text() == it } &&
                call.query["title"].let { it == null || survey["title"].text().orEmpty().contains(it, ignoreCase = true) } &&
                (from == null || !LocalDate.parse(survey["end_date"].asString).isBefore(from)) &&
                (to == null || !LocalDate.parse(survey["start_date"].asString).isAfter(to)) &&
                (classIds == null || survey.strings("class_ids").any { it in classIds })
        }
        val items = surveys.drop((page - 1) * SURVEYS_PER_PAGE).take(SURVEYS_PER_PAGE).map { store.surveyItem(it, it.latestInstanceId()) }
        okWithMeta(items, mapOf("pagination" to mapOf("current_page" to page, "per_page" to SURVEYS_PER_PAGE, "total" to surveys.size,
            "total_pages" to (surveys.size + SURVEYS_PER_PAGE - 1) / SURVEYS_PER_PAGE, "count" to items.size), "has_more" to (page * SURVEYS_PER_PAGE < surveys.size)))
    }
    // users_ids: the children being checked in; answers the check-in surveys still waiting for them.
    route("GET", "v1/institutions/{institution_id}/surveys/check-in") { call ->
        val institutionId = call.institutionId
        val ids = call.query["users_ids"].orEmpty().split(',').filter { it.isNotBlank() }
        val surveys = store.list("surveys").filter { it["institute_id"].text() == institutionId && it["status"].text() == "active" && it["trigger"].text() == "check_in" }
        okWithMeta(store.pending(surveys, ids, null), mapOf("is_authorized" to true))
    }
    // survey_instances_ids: the instances announced (all current ones when absent); answers those waiting for the caller.
    route("GET", "v1/institutions/{institution_id}/surveys/certain-time") { call ->
        val institutionId = call.institutionId
        val instanceIds = call.query["survey_instances_ids"]?.split(',')?.filter { it.isNotBlank() }
        val surveys = store.list("surveys").filter { it["institute_id"].text() == institutionId && it["status"].text() == "active" && it["trigger"].text() == "time" }
        okWithMeta(store.pending(surveys, store.answererIds(call.account), instanceIds), mapOf("is_authorized" to true))
    }
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/instances") { call ->
        ok(store.survey(call.path.getValue("survey_id"), call.institutionId).getAsJsonArray("instances"))
    }
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/history") { call ->
        val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
        ok(survey.getAsJsonArray("history").map { it.asJsonObject }.map { entry ->
            val user = store.account(entry["user_id"].text().orEmpty())?.user
            mapOf("id" to entry["user_id"].text(), "full_name" to user?.get("full_name").text(), "avatar" to user?.get("avatar").text(),
                "role" to mapOf("id" to user?.get("role_code").text(), "name" to user?.get("role_name").text()),
                "action_text" to "<b>${user?.get("full_name").text().orEmpty()}</b> ${entry["action_text"].text()}", "date_text" to entry["date_text"].text())
        })
    }
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}") { call ->
        val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
        val instanceId = call.path.getValue("survey_instance_id")
        survey.instance(instanceId)
        ok(store.surveyItem(survey, instanceId))
    }
    // The replies of one instance, class by class, with a count per option of each question.
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/individual") { call ->
        val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
        val instanceId = call.path.getValue("survey_instance_id")
        survey.instance(instanceId)
        val questions = survey.getAsJsonArray("questions").map { it.asJsonObject }
        val replies = store.replies(survey["id"].asString, instanceId).filter { it["action"].text() == "replied" }
        fun summary(answererIds: Collection<String>) = questions.map { question ->
            val given = replies.filter { it["recipient_id"].text() in answererIds }.flatMap { reply ->
                reply.getAsJsonArray("questions").map { it.asJsonObject }.filter { it["question_id"].text() == question["id"].text() }
                    .flatMap { it.getAsJsonArray("answers").map { answer -> answer.asJsonObject["answer_id"].text() } }
            }
            val options = question.getAsJsonArray("options")?.map { it.asJsonObject["id"].text() }.orEmpty()
            mapOf("answers" to options.mapIndexed { index, id -> mapOf("option_number" to index + 1, "count" to given.count { it == id }) },
                "is_text_area_question" to (question["type"].text() == "textarea"))
        }
        fun group(answerers: List<Answerer>) = mapOf("count" to answerers.size, "summary" to summary(answerers.map { it.id }),
            "recipients" to answerers.map { answerer ->
                val reply = replies.firstOrNull { it["recipient_id"].text() == answerer.id }
                mapOf("recipient_id" to answerer.id, "name" to answerer.name, "avatar" to answerer.avatar, "reply_date" to reply?.get("reply_date").text(),
                    "answers" to questions(survey, reply).map { it.asJsonObject }.filter { it.getAsJsonArray("answers").size() > 0 }.map { question ->
                        mapOf("question_id" to question["id"].text(),
                            "answer" to question.getAsJsonArray("answers").joinToString(", ") { it.asJsonObject["text"].text().orEmpty() })
                    })
            })
        val answerers = store.answerers(survey)
        ok(mapOf(
            "classes" to survey.strings("class_ids").map { classId ->
                val inClass = answerers.filter { it.classId == classId }
                val empty = group(emptyList())
                mapOf("title" to store.className(classId), "count" to inClass.size,
                    "children" to if (survey.forChildren) group(inClass) else empty,
                    "staff" to if (survey.forChildren) empty else group(inClass),
                    "summary" to summary(inClass.map { it.id }))
            },
            "headers" to questions.map { mapOf("id" to it["id"].text(), "text" to it["text"].text(), "is_header" to true, "options" to it["options"]) }
        ))
    }
    // A survey a notification points at, when it still waits for this recipient.
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}") { call ->
        val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
        val recipientId = call.path.getValue("recipient_id")
        val authorized = recipientId in store.answererIds(call.account)
        okWithMeta(if (authorized) store.pending(listOf(survey), listOf(recipientId), listOf(call.path.getValue("survey_instance_id"))) else emptyList<Any>(),
            mapOf("is_authorized" to authorized))
    }
    route("GET", "v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/answers") { call ->
        val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
        val instanceId = call.path.getValue("survey_instance_id")
        survey.instance(instanceId)
        val answerer = store.answerers(survey).firstOrNull { it.id == call.path.getValue("recipient_id") } ?: fail(404, "Not a recipient of this survey.")
        val reply = store.replies(survey["id"].asString, instanceId).firstOrNull { it["recipient_id"].text() == answerer.id }
        ok(mapOf("recipient" to store.recipient(answerer, survey.forChildren),
            "reply" to reply?.let {
                mapOf("instance_id" to instanceId, "reply_date" to it["reply_date"].text(), "survey" to mapOf(
                    "id" to survey["id"].text(), "title" to survey["title"].text(), "description" to survey["description"].text(),
                    "is_mandatory" to survey["is_mandatory"], "is_anonymous" to survey["is_anonymous"], "questions" to questions(survey, it)))
            }))
    }
    // Answering (POST), changing the answers (PUT) and skipping: only for whom the caller answers, once per instance.
    for ((method, action) in listOf("POST" to "answers", "PUT" to "answers", "POST" to "skip")) {
        route(method, "v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/$action") { call ->
            val survey = store.survey(call.path.getValue("survey_id"), call.institutionId)
            val instanceId = call.path.getValue("survey_instance_id")
            survey.instance(instanceId)
            val recipientId = call.path.getValue("recipient_id")
            val account = call.account
            if (store.answerers(survey).none { it.id == recipientId }) fail(404, "Not a recipient of this survey.")
            if (recipientId !in store.answererIds(account) && account.user["is_staff"].text() != "1") fail(403, "You can't answer for this recipient.")
            val existing = store.replies(survey["id"].asString, instanceId).firstOrNull { it["recipient_id"].text() == recipientId }
            if (method == "PUT" && existing?.get("action").text() != "replied") fail(404, "There is no reply to change.")
            if (method == "POST" && existing != null) fail(422, "This survey was already answered.")
            val body = if (action == "skip") JsonObject() else call.json()
            if (action == "skip" && survey["is_mandatory"]?.asBoolean == true) fail(422, "This survey can't be skipped.")
            if (action == "answers") validAnswers(survey, body)?.let { return@route it }
            existing?.let { store.list("survey_replies").remove(it) }
            store.list("survey_replies").add(JsonObject().apply {
                addProperty("survey_id", survey["id"].asString)
                addProperty("instance_id", instanceId)
                addProperty("recipient_id", recipientId)
                addProperty("replied_by", account.id)
                addProperty("reply_date", LocalDateTime.now().format(replyFormat))
                addProperty("action", if (action == "skip") "skipped" else "replied")
                add("questions", body.getAsJsonArray("questions") ?: JsonArray())
            })
            ok(message = if (action == "skip") "The survey was skipped." else "Thank you for your answers.")
        }
    }
    // The audiences surveys can be filtered by: the institution's classes.
    route("GET", "v2/recipients/{institute_id}/survey") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val keyword = call.query["keyword"].orEmpty()
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(mapOf("data" to if (page > 1) emptyList() else store.list("classes")
            .filter { it["institute_id"].text() == institutionId && it["name"].text().orEmpty().contains(keyword, ignoreCase = true) }
            .map { mapOf("id" to it["id"].text(), "name" to it["name"].text(), "type" to "class", "type_text" to "Class", "image" to it["avatar"].text(),
                "description" to it["description"].text(), "has_contacts" to false, "is_withdrawn" to false, "sharable_levels" to emptyList<String>()) }))
    }
}
