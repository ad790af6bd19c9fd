/*
 * Drives a paged, filterable alarm list. Filter setters and paging calls change one shared
 * ListAlarmCommand and push it into commandLiveData. A switchMap hands each command to AlarmRepo,
 * and a second switchMap turns the page into a Result of a list while storing the page's next
 * anchor. That anchor decides whether more can be loaded, and it is cleared whenever a command
 * restarts from the first page. response1 is a separate fixed five-item list built at construction
 * and not tied to any command.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.anjufang.AclinkPersonDTO
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionRecordDTO
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType
import com.taltevo.aclink.rest.aclink.anjufang.ListAlarmCommand
import com.taltevo.android.vendor.module.aclink.admin.alarm.repository.AlarmRepo
import java.sql.Timestamp

class AlarmViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every setter re-posts the same command object. setValue dispatches even when the reference
     * is unchanged, so each call still triggers a new repository request.
     */
    private val commandLiveData = MutableLiveData<ListAlarmCommand>()
    val command = ListAlarmCommand()
    /**
     * Holds the anchor returned with the last loaded page. It is null before the first page
     * arrives, while a first page is loading, and once the server returns no anchor.
     */
    private val nextPageAnchorLiveData = MutableLiveData<Long>()

    private val alarmPageResponse = commandLiveData.switchMap {
        // A first-page command clears the old anchor before the request starts, so isLoadMore
        // reports false until the new first page returns its own anchor.
        if (it.pageAnchor == null) nextPageAnchorLiveData.value = null
        AlarmRepo.INSTANCE.listAlarm(application, it)
    }
    val response = alarmPageResponse.switchMap {
        // The initial empty success is replaced at once in both branches, so observers only see
        // the mapped outcome.
        val liveData = MutableLiveData<Result<List<AclinkRecognitionAlarmDTO>>>(Result.success(listOf()))
        if (it.isSuccess) {
            val response = it.getOrNull()
            liveData.value = Result.success(response?.alarms?.toList() ?: listOf())
            // For example, if a page comes back with nextPageAnchor 42, loadMore will send
            // pageAnchor 42 next. If the anchor comes back as null, loading more stops.
            nextPageAnchorLiveData.value = response?.nextPageAnchor
        } else {
            // Falls back to HttpException(-1) when a failed Result carries no exception, so
            // failures always reach observers with a Throwable.
            liveData.value = Result.failure(it.exceptionOrNull() ?: HttpException(-1))
        }
        liveData
    }

    fun getNextPageAnchor(): Long? {
        return nextPageAnchorLiveData.value
    }

    fun isFirstPage(): Boolean {
        // Checks the last posted command, not the shared field. Before any request it is null, so
        // this returns true.
        return commandLiveData.value?.pageAnchor == null
    }

    fun isLoadMore(): Boolean {
        // 首页加载后 nextPageAnchor 才有数据 > 代表第一页加载完成后为true
        // 除此之外可能是第一页加载中,或者已经没有下一页了,逻辑上都无法加载更多
        return nextPageAnchorLiveData.value != null
    }

    /**
     * Starts from the first page only if pageAnchor is still null on the shared command. This
     * method does not reset the anchor itself.
     */
    fun listAlarm(userFlag: Byte, visitorFlag: Byte) {
        command.userFlag = userFlag
        command.visitorFlag = visitorFlag
        command.status = AnjufangAlarmStatus.WHOLE.code // 查询全部状态
        command.pageSize = 10
        commandLiveData.value = command
    }

    /**
     * An empty keyword, which is the default, keeps whatever keyword the command already holds. It
     * does not clear it.
     */
    fun loadMore(keyword: String = "") {
        command.pageAnchor = nextPageAnchorLiveData.value
        if (keyword.isNotEmpty()) command.keyword = keyword
        commandLiveData.value = command
    }

    /**
     * Reloads from the first page and keeps every filter currently set on the shared command.
     */
    fun pullUp() {
        command.pageAnchor = null
        commandLiveData.value = command
    }

    /**
     * Like the other filter setters, this resets pageAnchor so the new filter applies from the
     * first page and not partway through the previous results.
     */
    fun setKeyword(keyword: String?) {
        command.keyword = keyword
        command.pageAnchor = null
        commandLiveData.value = command
    }

    fun setLevel(level: Byte?) {
        command.level = level
        command.pageAnchor = null
        commandLiveData.value = command
    }

    fun setStatus(status: Byte?) {
        command.status = status
        command.pageAnchor = null
        commandLiveData.value = command
    }

    /**
     * Either bound may be null, and whatever is passed replaces both stored bounds.
     */
    fun setTime(startTime: Long?, endTime: Long?) {
        command.startTime = startTime
        command.endTime = endTime
        command.pageAnchor = null
        commandLiveData.value = command
    }

    /**
     * Builds a separate command instead of changing the shared field. Null filters and a blank
     * keyword are simply left unset, and with no anchor the request is always a first page.
     */
    fun listAlarm(userFlag: Byte, visitorFlag: Byte, level: Byte? = null, status: Byte? = null, startTime: Long? = null, endTime: Long? = null, keyword: String? = "") {
        val command = ListAlarmCommand()
        command.userFlag = userFlag
        command.visitorFlag = visitorFlag
        level?.let { command.level = it }
        status?.let { command.status = it }
        startTime?.let { command.startTime = it }
        endTime?.let { command.endTime = it }
        if (!keyword.isNullOrBlank()) {
            command.keyword = keyword
        }
        command.pageSize = 10
        commandLiveData.value = command
    }


    /**
     * The list is filled once when the view model is created. updateTime takes the creation
     * moment, and nothing else posts to this LiveData.
     */
    val response1: LiveData<Result<List<AclinkRecognitionAlarmDTO>>> = MutableLiveData<Result<List<AclinkRecognitionAlarmDTO>>>().apply {
        val alarms = mutableListOf<AclinkRecognitionAlarmDTO>()
        alarms.add(AclinkRecognitionAlarmDTO().apply {
            person = AclinkPersonDTO().apply {
                name = "张三"
                phone = "13000000000"
            }
            record = AclinkRecognitionRecordDTO().apply {
                deviceName = "超级天眼摄像头"
            }
            alarmRecordType = AnjufangRecordType.QR.code
            level = AlarmLevel.LOW.code
            updateTime = Timestamp(System.currentTimeMillis())
            status = AnjufangAlarmStatus.UNHANDLE.code
        })
        alarms.add(AclinkRecognitionAlarmDTO().apply {
            person = AclinkPersonDTO().apply {
                name = "李四"
                phone = "13000000000"
            }
            record = AclinkRecognitionRecordDTO().apply {
                deviceName = "摄像头1"
            }
            alarmRecordType = AnjufangRecordType.QR.code
            level = AlarmLevel.LOW.code
            updateTime = Timestamp(System.currentTimeMillis())
            status = AnjufangAlarmStatus.DEALING.code
        })
        alarms.add(AclinkRecognitionAlarmDTO().apply {
            person = AclinkPersonDTO().apply {
                name = "王五"
                phone = "13000000000"
            }
            record = AclinkRecognitionRecordDTO().apply {
                deviceName = "摄像头2"
            }
            alarmRecordType = AnjufangRecordType.QR.code
            level = AlarmLevel.MIDDLE.code
            updateTime = Timestamp(System.currentTimeMillis())
            status = AnjufangAlarmStatus.DEALING.code
        })
        alarms.add(AclinkRecognitionAlarmDTO().apply {
            person = AclinkPersonDTO().apply {
                name = "赵六"
                phone = "13000000000"
                imgUrl = "https://bing.ioliu.cn/v1/rand/" // 随机图片
            }
            record = AclinkRecognitionRecordDTO().apply {
                deviceName = "摄像头3"
            }
            alarmRecordType = AnjufangRecordType.FACE.code
            level = AlarmLevel.HIGH.code
            updateTime = Timestamp(System.currentTimeMillis())
            status = AnjufangAlarmStatus.UNHANDLE.code
        })
        alarms.add(AclinkRecognitionAlarmDTO().apply {
            person = AclinkPersonDTO().apply {
                name = "孙七"
                phone = "13000000000"
            }
            record = AclinkRecognitionRecordDTO().apply {
                deviceName = "摄像头4"
            }
            alarmRecordType = AnjufangRecordType.QR.code
            level = AlarmLevel.LOW.code
            updateTime = Timestamp(System.currentTimeMillis())
            status = AnjufangAlarmStatus.DEALING.code
        })
        value = Result.success(alarms)
    }
}
