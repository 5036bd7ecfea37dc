package nng.core.android.sdk.internal.common

import app.sdk.game.platform.core.network.ApiGroup
import app.sdk.game.platform.core.network.ApiProtocol

/**
 * The API mode (set by NNGConfigWrapper.configuration) and the domain each API group is served
 * from.
 */
object ApiConfig {
    var apiMode: ApiMode = ApiMode.REAL
    private val domains = HashMap<String, String>()

    fun setDomain(group: ApiGroup, domain: String) {
        // Keyed by the group's name; a later call for the same group replaces its domain.
        domains[group.name] = domain
    }

    /** The group's base URL: its domain, with the protocol's scheme when the domain has none. */
    fun baseUrl(group: ApiGroup, protocol: ApiProtocol): String {
        // setDomain must run for a group before any URL of it is built.
        val domain = domains[group.name] ?: throw IllegalStateException("No domain set for " + group.name)
        return if (domain.contains("://")) domain else protocol.scheme + "://" + domain
    }

    /** The modes at ordinals 3 and 4 sign with the alternate key; jackpotPath goes into the log upload path. */
    enum class ApiMode(val jackpotPath: String) {
        REAL(""),
        STAGE("_stage"),
        DEV("_dev"),
        GLOBAL_REAL("_global"),
        GLOBAL_STAGE("_global_stage");

        companion object {
            /**
             * Matching ignores case; an unknown or empty name falls back to REAL.
             */
            fun from(mode: String): ApiMode = values().firstOrNull { it.name.equals(mode, ignoreCase = true) } ?: REAL
        }
    }
}
