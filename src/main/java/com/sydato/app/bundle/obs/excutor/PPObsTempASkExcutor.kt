/*
 * Uploads a file to OBS object storage using temporary credentials. attachConfigProvider builds a
 * PPObsTempASkConf, and the base class's excute validates the file and optionally compresses it.
 * onExcute then performs the put on the shared thread pool, using a generated object key and the
 * security-token header. The outcome is reported as the object URL through onThrowUpdateSuccess or
 * as a failure through onThrowObsException. onCancel does nothing.
 */
package com.sydato.app.bundle.obs.excutor

import com.obs.services.ObsClient
import com.obs.services.model.PutObjectRequest
import com.obs.services.model.PutObjectResult
import com.sydato.app.bundle.obs.exception.PPObsException
import com.sydato.app.bundle.obs.model.config.PPObsTempASkConf
import com.sydato.app.bundle.obs.model.config.PPObsUpdateConf
import com.sydato.app.bundle.obs.provider.PPObsConfigProvider
import com.sydato.app.bundle.obs.thread.PPObsThreadPoolExecutor
import com.sydato.app.bundle.obs.utils.PPObsFileOperateUtils

import java.io.File

class PPObsTempASkExcutor(filePath: String, compressIgnoreBy: Int? = null): PPObsExcutor(filePath, compressIgnoreBy) {
    /**
     * 请求方法
     */
    override fun onExcute(file: File, config: PPObsUpdateConf) {
        PPObsThreadPoolExecutor.getInstance().execute {
            // The cast expects the config built by attachConfigProvider below; any other
            // PPObsUpdateConf subtype would throw ClassCastException on the pool thread.
            val conf = config as PPObsTempASkConf
            val request = PutObjectRequest().apply {
                setFile(file)
                setBucketName(conf.bucketName)
                setObjectKey(PPObsFileOperateUtils.createRandomFileName(file))
                // The temporary token travels as a request header, while the access and secret
                // keys go to the client constructor.
                addUserHeaders("x-obs-security-token", conf.securitytoken)
            }

            // A new client is made for each upload and closed after the put on both the normal and
            // the Throwable path.
            ObsClient(conf.access, conf.secret, conf.endPoint)
                .run {
                    // An ordinary Exception is printed and turned into a null response, which the
                    // checks below report as a failure. Other Throwables close the client, report
                    // a failure and are rethrown on the pool thread.
                    val response: PutObjectResult? = try {
                        putObject(request)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } catch (e: Throwable) {
                        close()
                        onThrowObsException(
                            PPObsException.createObsClientException(
                                null,
                                "临时秘钥文件put操作执行失败"
                            )
                        )
                        throw e
                    }
                    close()

                    // Success needs both status 200 and a non-blank URL. A 200 response with a
                    // blank URL falls through to the next check and is reported as a failure.
                    if (response?.statusCode == 200 && !response.objectUrl.isNullOrBlank()) {
                        onThrowUpdateSuccess(response.objectUrl)
                    }

                    // A null response has a null objectUrl, so it also counts as blank here.
                    if (response?.objectUrl.isNullOrBlank()) {
                        onThrowObsException(
                            PPObsException.createObsClientException(
                                null,
                                "临时秘钥文件put操作执行失败"
                            )
                        )
                    }
                }
        }
    }

    /**
     * 代理config
     */
    override fun attachConfigProvider(): PPObsConfigProvider {
        return object: PPObsConfigProvider {
            override fun fetchNewUpdateConfig(): PPObsUpdateConf {
                val config = PPObsTempASkConf().apply {
                    access = "YOUR_ACCESS_KEY"
                    secret = "YOUR_SECRET_KEY"
                    securitytoken = "YOUR_SECURITY_TOKEN"
                    bucketName = "YOUR_BUCKET_NAME"
                    endPoint = "obs.cn-south-1.myhuaweicloud.com"
                }

                // When validation fails, a failure is reported, but the config is still returned
                // and excute carries on with it.
                if (!checkTempASkConf(config)) {
                    onThrowObsException(
                        PPObsException.createException(
                            "20005",
                            "检验返回临时秘钥配置参数 (${config.access}, ${config.secret}, ${config.securitytoken}, ${config.endPoint}, ${config.bucketName})"
                        )
                    )
                }

                return config
            }
        }
    }

    override fun onCancel() {
    }

    /**
     * A null config yields false. access must be non-empty, while the other fields must be
     * non-blank, so whitespace-only values are rejected.
     */
    private fun checkTempASkConf(config: PPObsTempASkConf?): Boolean {
        return config?.run {
            !access.isNullOrEmpty()
                    && !secret.isNullOrBlank()
                    && !securitytoken.isNullOrBlank()
                    && !endPoint.isNullOrBlank()
                    && !bucketName.isNullOrBlank()
        }?: false
    }
}
