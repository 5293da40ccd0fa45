/*
 * Serializable version-check result; needToUpgrade is a string, and every field defaults to empty.
 */
package com.galvito.pilaipiwang.model.main

import java.io.Serializable

data class VersionCheck(
    var downloadLink: String = "",
    var needToUpgrade: String = "",
    var upgradeDescription: String = "",
    var version: String = ""
) : Serializable
