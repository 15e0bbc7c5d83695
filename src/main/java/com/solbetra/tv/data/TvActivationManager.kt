package com.solbetra.tv.data

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.solbetra.tv.network.ActivateTvRequest
import com.solbetra.tv.network.ActivateTvResponse
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.TvStatusRequest
import com.solbetra.tv.network.TvStatusResponse
import java.util.UUID

/**
 * Licença deste aparelho. Só a resposta do servidor ativa: [activate] e [checkStatus] guardam
 * localmente o que o servidor disse; nada aqui ativa sem o "sim" do servidor.
 */
class TvActivationManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val deviceId: String = resolveStableDeviceId(context)

    private val deviceLabel: String get() = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    fun isActivatedLocally(): Boolean = prefs.getBoolean(KEY_ACTIVE, false)

    fun getPlanLabel(): String? = prefs.getString(KEY_PLAN, null)

    private fun getExpiresAt(): String? = prefs.getString(KEY_EXPIRES, null)

    fun statusLabel(): String {
        if (!isActivatedLocally()) return "Não ativado"
        return listOfNotNull("Ativado", getPlanLabel(), getExpiresAt()?.let { "até ${it.take(10)}" })
            .joinToString(" · ")
    }

    /**
     * Sends the code; [replace] takes the licence over from the TV that uses it now. Only
     * success=true from the server activates. A network failure comes back as an error answer.
     */
    suspend fun activate(code: String, replace: Boolean = false): ActivateTvResponse {
        val res = try {
            NetworkModule.vipApi.activateTv(ActivateTvRequest(code.trim(), deviceId, deviceLabel, replace))
        } catch (e: Exception) {
            return ActivateTvResponse(success = false, error = "Sem conexão com o servidor")
        }
        if (res.success) save(res.planLabel, res.expiresAt)
        return res
    }

    /**
     * Asks the server for this device's status and keeps its answer: active saves it, inactive
     * clears the local activation. Null when the server can't be reached (local state kept).
     */
    suspend fun checkStatus(claim: Boolean = false): TvStatusResponse? {
        val res = try {
            NetworkModule.vipApi.tvStatus(TvStatusRequest(deviceId, claim, deviceLabel))
        } catch (e: Exception) {
            return null
        }
        if (res.active) save(res.planLabel, res.expiresAt) else clearLocalActivation()
        return res
    }

    /** Forgets the activation on this TV (settings "Desativar" and "Sair"). */
    fun clearLocalActivation() {
        prefs.edit().remove(KEY_ACTIVE).remove(KEY_PLAN).remove(KEY_EXPIRES).apply()
    }

    private fun save(planLabel: String?, expiresAt: String?) {
        prefs.edit().putBoolean(KEY_ACTIVE, true).putString(KEY_PLAN, planLabel)
            .putString(KEY_EXPIRES, expiresAt).apply()
    }

    companion object {
        private const val PREFS = "tv_activation"
        private const val KEY_ACTIVE = "active"
        private const val KEY_PLAN = "plan_label"
        private const val KEY_EXPIRES = "expires_at"
        private const val KEY_DEVICE = "device_id"

        /** ANDROID_ID; without it, an id made once and kept in preferences. */
        @SuppressLint("HardwareIds")
        fun resolveStableDeviceId(context: Context): String {
            val androidId = runCatching {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }.getOrNull()
            if (!androidId.isNullOrBlank()) return androidId
            val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return p.getString(KEY_DEVICE, null) ?: UUID.randomUUID().toString().also {
                p.edit().putString(KEY_DEVICE, it).apply()
            }
        }
    }
}
