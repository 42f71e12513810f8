package eu.soldebex.android.app.common.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson write and read values declared by an interface type: each value is written with the
 * name of its class, which is used to read it back.
 */
class InterfaceAdapter<T : Any> : JsonSerializer<T>, JsonDeserializer<T> {

    override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty(CLASS_NAME, src.javaClass.name)
            add(DATA, context.serialize(src))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        val jsonObject = json.asJsonObject
        val type = Class.forName(jsonObject.get(CLASS_NAME).asString)
        return context.deserialize(jsonObject.get(DATA), type)
    }

    private companion object {
        const val CLASS_NAME = "CLASSNAME"
        const val DATA = "DATA"
    }
}
