/*
 * Keeps a per-account list of viewer profiles and the active one in two StateFlows, backed by
 * SharedPreferences keys that end with the account scope. init must run first: it opens the
 * preferences, loads the stored list or creates a first profile, and restores the saved active id.
 * Until then prefs is null and every write is skipped without error. upsert, delete and replaceAll
 * update the flows first and then persist, so the in-memory state stays ahead of storage if a
 * write fails. PINs are checked against a SHA-256 hex digest of the profile id joined with the
 * PIN.
 */
package com.solbetra.tv.profiles

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import java.security.MessageDigest
import java.util.UUID

/** Gestor estilo Netflix: vários perfis por conta, troca rápida, persistência local. */
object ProfileStore {
    private const val PREFS = "profiles"
    const val MAX_PROFILES = 5

    private var prefs: SharedPreferences? = null
    /**
     * Suffix for every stored key; a null or blank account id falls back to "local", so all such
     * accounts share one stored list.
     */
    private var scope = "local"

    private val _profiles = MutableStateFlow<List<Profile>>(emptyList())
    val profiles: StateFlow<List<Profile>> = _profiles

    private val _active = MutableStateFlow<Profile?>(null)
    val active: StateFlow<Profile?> = _active

    fun init(context: Context, accountId: String?, defaultName: String?) {
        try {
            prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            scope = accountId?.takeIf { it.isNotBlank() } ?: "local"
            var list = parse(prefs?.getString("list_$scope", null))
            if (list.isEmpty()) {
                val name = cleanName(defaultName) ?: "Eu"
                list = listOf(Profile(UUID.randomUUID().toString(), name, "detetive"))
                persist(list)
            }
            _profiles.value = list
            val activeId = prefs?.getString("active_$scope", null)
            // If the saved active id is missing or no longer in the list, the first profile
            // becomes active; the list cannot be empty here because of the step above.
            _active.value = list.firstOrNull { it.id == activeId } ?: list.first()
        } catch (_: Throwable) {
            // After any failure while loading, an in-memory profile with the fixed id "default" is
            // used, and it is not persisted.
            val name = cleanName(defaultName) ?: "Eu"
            val p = Profile("default", name, "detetive")
            _profiles.value = listOf(p)
            _active.value = p
        }
    }

    /** Mostrar o ecrã de "Quem está a ver?" quando há mais do que um perfil. */
    fun shouldAsk(): Boolean = _profiles.value.size > 1

    fun select(profile: Profile) {
        _active.value = profile
        prefs?.edit()?.putString("active_$scope", profile.id)?.apply()
    }

    fun upsert(profile: Profile): Profile {
        // The name is cleaned and the avatar normalized before matching, so the profile that is
        // stored and returned can differ from the argument.
        val clean = profile.copy(name = cleanName(profile.name) ?: "Perfil", avatar = Avatars.normalize(profile.avatar))
        val cur = _profiles.value
        // An existing id is replaced in its position; a new id is appended and the list is then
        // cut to MAX_PROFILES, so with five profiles a sixth is dropped from the list yet still
        // returned.
        val list = if (cur.any { it.id == clean.id }) {
            cur.map { if (it.id == clean.id) clean else it }
        } else {
            (cur + clean).take(MAX_PROFILES)
        }
        _profiles.value = list
        persist(list)
        // The active profile is refreshed only when it is the one edited, so observers of active
        // see the new name or avatar.
        if (_active.value?.id == clean.id) _active.value = clean
        return clean
    }

    fun delete(id: String) {
        val list = _profiles.value.filterNot { it.id == id }
        if (list.isEmpty()) return // mantém sempre pelo menos um perfil
        _profiles.value = list
        persist(list)
        // Goes through select so the new active id is also saved.
        if (_active.value?.id == id) select(list.first())
    }

    fun isKids(): Boolean = _active.value?.kids == true

    fun newProfile(name: String, avatar: String, kids: Boolean): Profile =
        Profile(UUID.randomUUID().toString(), name, avatar, kids)

    fun parse(raw: String?): List<Profile> {
        try {
            if (raw.isNullOrBlank()) return emptyList()
            val arr = JSONArray(raw)
            // Entries that are not objects are skipped, and later entries that repeat an id are
            // dropped; any exception empties the whole result, which init treats as no profiles.
            return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { Profile.fromJson(it) } }.distinctBy { it.id }
        } catch (_: Throwable) {
            return emptyList()
        }
    }

    /** Substitui a lista de perfis; preserva o perfil ativo se possível. */
    fun replaceAll(list: List<Profile>) {
        if (list.isEmpty()) return
        _profiles.value = list.take(MAX_PROFILES)
        persist(_profiles.value)
        val cur = _active.value
        // The active profile is kept by id if it survives the cut, otherwise the first one becomes
        // active; the stored active id is not rewritten here.
        _active.value = _profiles.value.firstOrNull { it.id == cur?.id } ?: _profiles.value.first()
    }

    fun toJsonArray(list: List<Profile> = _profiles.value): JSONArray = JSONArray().also { arr ->
        list.forEach { arr.put(it.toJson()) }
    }

    private fun persist(list: List<Profile>) {
        try {
            prefs?.edit()?.putString("list_$scope", toJsonArray(list).toString())?.apply()
        } catch (_: Throwable) {
        }
    }

    fun checkPin(profile: Profile, pin: String): Boolean {
        // A profile without a PIN accepts any input.
        if (!profile.hasPin) return true
        return try { hashPin(profile.id, pin) == profile.pinHash } catch (_: Throwable) { false }
    }

    fun hashPin(profileId: String, pin: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Prefixing the profile id means the same PIN hashes differently for each profile; id "a"
        // with PIN "1234" hashes the text "a:1234".
        val bytes = digest.digest("$profileId:$pin".toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /** Nome curto e seguro para mostrar (ex.: sem emails/handles longos). */
    private fun cleanName(n: String?): String? {
        if (n == null) return null
        val s = n.substringBefore('@').trim().take(Profile.MAX_NAME)
        // Null when nothing visible remains, so callers supply their own default name.
        return s.ifBlank { null }
    }
}
