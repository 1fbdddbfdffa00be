package com.drabetro.cloud.aid.entities

/**
 * The answer of the module's token request: {data: {token}}.
 */
class TokenEntity {
    /**
     * Either level may be null when the answer lacks it.
     */
    var data: Data? = null

    class Data {
        var token: String? = null
    }
}
