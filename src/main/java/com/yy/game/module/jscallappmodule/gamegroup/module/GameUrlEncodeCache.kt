/*
 * Remembers, for each game and version, which URIs have encoding enabled, in a memory set backed
 * by a SharedPreferences file. Loading the object reads the stored game versions first. It then
 * keeps only enabled entries whose version matches their game's stored version. Writers call
 * updateGameVersion first, so a new version drops all of that game's entries.
 */
package com.yy.game.module.jscallappmodule.gamegroup.module

import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.utils.SharedPreferencesUtils
import com.yy.base.utils.json.JsonParser

object GameUrlEncodeCache {

    private val prefs: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(RuntimeContext.sApplicationContext, "GroupUrlEncode899")

    /**
     * gameId => version
     */
    private val gameVersions = mutableMapOf<String, String>()

    /**
     * ColumnGameCodeInfo(enabled = true)
     */
    private val enabledCodes = mutableSetOf<ColumnGameCodeInfo>()

    init {
        val version = prefs.getInt("version", 0)
        // Any schema version other than 1, including none, wipes the whole file before loading.
        if (version != 1) {
            prefs.edit().clear().putInt("version", 1).apply()
        }

        val all = prefs.all
        for (entry in all) {
            if (entry.value !is String) continue
            val key = entry.key
            val value = entry.value as String
            // Versions load in their own pass so the next pass can check each entry against them;
            // key "__gv___g1" gives gameId "g1".
            if (!key.contains("__gv__")) continue
            gameVersions[key.removePrefix("__gv___")] = value
        }
        for (entry in all) {
            if (entry.value !is String) continue
            val key = entry.key
            val value = entry.value as String
            if (!key.contains("__gci__")) continue
            val data = JsonParser.parseJsonObject(value, ColumnGameCodeInfo::class.java)
            data?.let { code ->
                MLog.info("UrlEncodeModule", "init enable uri encode gid:${code.gameId} gv:${code.gameVersion} uri:${code.uri}")
                // Stale or disabled entries are deleted from prefs; entries that fail to parse are
                // skipped but left stored.
                if (code.enable && code.gameVersion == gameVersions[code.gameId]) {
                    enabledCodes.add(code)
                } else {
                    prefs.edit().remove(key).apply()
                }
            }
        }
    }

    /**
     * Empty: calling it just forces the init block to run early.
     */
    fun init() {}

    /**
     * 更新游戏版本
     */
    @Synchronized
    @WorkerThread
    fun updateGameVersion(gameId: String, version: String) {
        if (version == gameVersions[gameId]) return
        MLog.info("UrlEncodeModule", "updateGameVersion gameId:${gameId} version:${version}")
        val edit = prefs.edit()
        gameVersions[gameId] = version
        edit.putString(getVersionKey(gameId), version)
        // drop this game's cached entries, in memory and in prefs
        enabledCodes.removeAll {
            val match = it.gameId == gameId
            if (match) {
                edit.remove(getCodeInfoKey(it.gameId, it.gameVersion, it.uri))
            }
            match
        }
        edit.apply()
    }

    @Synchronized
    @WorkerThread
    fun setUriEncodeEnabled(gameId: String, version: String, uri: String, enabled: Boolean) {
        MLog.info("UrlEncodeModule", "enable uri encode gid:${gameId} gv:${version} uri:${uri}")
        // Must run first, so a new version clears the game's old entries before this one is
        // stored.
        updateGameVersion(gameId, version)
        val key = getCodeInfoKey(gameId, version, uri)
        // Built with enable true to match the entries held in enabledCodes, for both add and
        // remove.
        val enabledInfo = ColumnGameCodeInfo(gameId, version, uri, true)
        if (enabled) {
            enabledCodes.add(enabledInfo)
            val edit = prefs.edit()
            edit.putString(key, JsonParser.toJson(ColumnGameCodeInfo(gameId, version, uri, enabled)))
            edit.apply()
        } else {
            enabledCodes.remove(enabledInfo)
            val edit = prefs.edit()
            edit.remove(key)
            edit.apply()
        }
    }


    @Synchronized
    @WorkerThread
    fun isUriEncodeEnabled(gameId: String, version: String, uri: String): Boolean {
        val dbVersion = gameVersions[gameId]
        // Also false when the game has no stored version, since null never equals a version.
        if (dbVersion != version) return false //游戏的最新版本，和缓存的游戏版本不一致
        return enabledCodes.contains(ColumnGameCodeInfo(gameId, version, uri, true))
    }

    private fun getVersionKey(gameId: String) = "__gv___$gameId"

    /**
     * gameId "g1", version "2", uri "/a" gives "__gci___g1_2_/a".
     */
    private fun getCodeInfoKey(gameId: String, version: String, uri: String) = "__gci___${gameId}_${version}_$uri"

}
