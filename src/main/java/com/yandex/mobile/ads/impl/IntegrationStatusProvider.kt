/*
 * Maps the checker's status for the held context to an IntegrationResult, either a success with no
 * messages or a failure carrying each error's message.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class IntegrationStatusProvider(
    private val context: Context,
    private val integrationChecker: IntegrationChecker,
    ) {

    fun validate(): IntegrationResult {
        val status = integrationChecker.getStatus(context)

        // Only IssuesFound fails. Its errors' messages keep their order, and an empty error list
        // still gives a failing result.
        return when (status) {
            IntegrationChecker.IntegrationStatus.NoIssues ->
                IntegrationResult(
                    true,
                    emptyList()
                )
            is IntegrationChecker.IntegrationStatus.IssuesFound ->
                IntegrationResult(
                    false,
                    status.errors.map { it.message }
                )
        }
    }

}
