/*
 * Fetches one page of content templates over Twilsock and decodes it into a
 * ContentTemplatesResponse. makeRequest builds the URL from the base address, the page size and an
 * optional page token. It then sends the request with the configured HTTP timeout and branches on
 * the status code. Success codes lead to parsing. Gateway, availability and throttling errors
 * become recoverable failures, and every other status becomes a permanent one.
 */
package com.twilio.conversations.content

import com.twilio.twilsock.client.Twilsock
import com.twilio.twilsock.commands.BaseCommand
import com.twilio.twilsock.commands.CommandsConfig
import com.twilio.twilsock.util.HttpRequest
import com.twilio.util.ErrorReason
import com.twilio.util.TwilioException
import com.twilio.util.json
import com.twilio.util.toTwilioException
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CoroutineScope

internal class GetContentTemplatesCommand(
    private val coroutineScope: CoroutineScope,
    private val config: CommandsConfig,
    private val contentTemplatesUrl: String,
    private val pageSize: Int,
    private val pageToken: String? = null,
) : BaseCommand<ContentTemplatesResponse>(coroutineScope, config) {
    override suspend fun makeRequest(twilsock: Twilsock): ContentTemplatesResponse {
        val urlBuilder = URLBuilder(contentTemplatesUrl)
        urlBuilder.parameters.append("PageSize", pageSize.toString())
        // Without a token only PageSize is appended, for example ?PageSize=50.
        if (pageToken != null) {
            urlBuilder.parameters.append("PageToken", pageToken)
        }

        val request =
            HttpRequest(url = urlBuilder.build(), timeout = config.httpTimeout)
        val response = twilsock.sendRequest(request)
        when (HttpStatusCode.fromValue(response.statusCode)) {
            // Any of these three codes leads to decoding the payload, and a payload that fails to
            // decode becomes a TwilioException tagged CannotParse.
            HttpStatusCode.OK, HttpStatusCode.Created, HttpStatusCode.NoContent -> {
                runCatching {
                    json.decodeFromString<ContentTemplatesResponse>(response.payload)
                }.fold(
                    onSuccess = { return it },
                    onFailure = { throw it.toTwilioException(ErrorReason.CannotParse) },
                )
            }

            // These four statuses are tagged CommandRecoverableError, and parseError builds the
            // error details from the response.
            HttpStatusCode.ServiceUnavailable, HttpStatusCode.GatewayTimeout, HttpStatusCode.BadGateway, HttpStatusCode.TooManyRequests -> {
                throw TwilioException(parseError(response, ErrorReason.CommandRecoverableError))
            }

            else -> {
                // Any other status, such as 404, is tagged CommandPermanentError.
                throw TwilioException(parseError(response, ErrorReason.CommandPermanentError))
            }
        }
    }
}
