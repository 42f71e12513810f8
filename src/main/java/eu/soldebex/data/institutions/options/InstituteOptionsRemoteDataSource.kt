/*
 * Loads and saves an institution's options through InstituteOptionsApi and turns the nullable
 * server shapes into domain entities with defaults. Each method maps the response body inside the
 * Single and then passes the chain through callSingle from BaseRemoteDataSource. Saving works the
 * other way round: toRequest flattens the domain options into the request body, and the reply is
 * reduced to its message.
 */
package eu.soldebex.data.institutions.options

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.DateFormat
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.entities.TimeFormat
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.entities.WeekStart
import com.soldebex.domain.institutions.InstituteOptionsDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource

import io.reactivex.Single

/**
 * Keeps no state of its own; every call goes straight to the injected API.
 */
class InstituteOptionsRemoteDataSource(private val instituteOptionsApi: InstituteOptionsApi) : BaseRemoteDataSource(),
    InstituteOptionsDataSource {

    /**
     * The time zone comes as its key; its display value is the key until the list of time zones names it.
     */
    override fun loadInstituteOptions(instituteId: String): Single<InstituteOptions> =
        instituteOptionsApi.getInstituteOptions(instituteId)
            .map { response ->
                val it = response.data ?: InstituteOptionsRemote()
                // When the body has no data, an all-null InstituteOptionsRemote is used so the
                // result still builds. In that case id falls back to the requested instituteId,
                // text fields to empty, flags to false and weekStart to -1.
                InstituteOptions(
                    id = it.id ?: instituteId, name = it.name.orEmpty(), contactPerson = it.contactPerson.orEmpty(),
                    street = it.street.orEmpty(), zipCode = it.zipCode.orEmpty(),
                    country = Country(id = it.country?.id.orEmpty(), name = it.country?.name.orEmpty()),
                    city = City(name = it.city.orEmpty()), email = it.email.orEmpty(), website = it.website.orEmpty(),
                    phone = it.phone.orEmpty(), companyId = it.companyId.orEmpty(), companyName = it.companyName.orEmpty(),
                    timezone = Timezone(it.timezone.orEmpty(), it.timezone.orEmpty()), weekStart = it.weekStart ?: -1,
                    latitude = it.latitude.orEmpty(), longitude = it.longitude.orEmpty(),
                    checkInDiameter = it.checkInDiameter.orEmpty(), dateFormat = it.dateFormat.orEmpty(),
                    timeFormat = it.timeFormat.orEmpty(), showWeeksNumber = it.showWeeksNumber ?: false,
                    avatar = it.avatar.orEmpty(), canEdit = it.canEdit ?: false
                )
            }
            .callSingle()

    /**
     * A missing list gives an empty list, and a missing name or format in an entry becomes an
     * empty string.
     */
    override fun loadDateFormats(): Single<List<DateFormat>> = instituteOptionsApi.getDateFormats()
        .map { response -> response.data.orEmpty().map { DateFormat(it.name.orEmpty(), it.format.orEmpty()) } }
        .callSingle()

    override fun loadTimeFormats(): Single<List<TimeFormat>> = instituteOptionsApi.getTimeFormats()
        .map { response -> response.data.orEmpty().map { TimeFormat(it.name.orEmpty(), it.format.orEmpty()) } }
        .callSingle()

    /**
     * A missing day becomes -1, the same fallback used for weekStart in loaded options.
     */
    override fun loadWeekStarts(): Single<List<WeekStart>> = instituteOptionsApi.getWeekStarts()
        .map { response -> response.data.orEmpty().map { WeekStart(it.name.orEmpty(), it.day ?: -1) } }
        .callSingle()

    /**
     * The path id is the options' own id, which for loaded options may be the requested institute
     * id. The result keeps only the server's message, or empty text when there is none.
     */
    override fun updateInstituteOptions(instituteOptions: InstituteOptions): Single<BaseResult> =
        instituteOptionsApi.updateInstituteOptions(instituteOptions.id, instituteOptions.toRequest())
            .map { BaseResult(it.message.orEmpty()) }
            .callSingle()

    /**
     * Country and city go as their id and name only, and the timezone as its key. companyName and
     * canEdit are left out because the request has no field for them.
     */
    private fun InstituteOptions.toRequest() = InstituteOptionsRequest(
        name = name,
        contactPerson = contactPerson,
        street = street,
        zipCode = zipCode,
        countryId = country.id,
        city = city.name,
        email = email,
        website = website,
        phone = phone,
        companyId = companyId,
        timezone = timezone.key,
        weekStart = weekStart,
        latitude = latitude,
        longitude = longitude,
        checkInDiameter = checkInDiameter,
        dateFormat = dateFormat,
        timeFormat = timeFormat,
        showWeeksNumber = showWeeksNumber,
        avatar = avatar
    )
}
