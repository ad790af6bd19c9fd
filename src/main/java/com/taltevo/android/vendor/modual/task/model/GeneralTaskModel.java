/*
 * Wraps task DTOs into list models that can carry a deadline type. The one-argument wrapList makes
 * untagged models and skips null entries. The grouped wrapList walks the DTO list in order and
 * tags consecutive runs of it with the deadline type of each map entry. It falls back to the plain
 * version when the map is null or empty.
 */
package com.taltevo.android.vendor.modual.task.model;

import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskDeadlineType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class GeneralTaskModel {

    private GeneralTaskDTO taskDTO;
    private GeneralTaskDeadlineType deadlineType;

    public GeneralTaskModel(GeneralTaskDTO taskDTO) {
        this(taskDTO, null);
    }
    
    public static List<GeneralTaskModel> wrapList(List<GeneralTaskDTO> dtoList) {
        List<GeneralTaskModel> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dtoList)) {
            for (GeneralTaskDTO taskDTO : dtoList) {
                if (taskDTO == null) {
                    continue;
                }
                result.add(new GeneralTaskModel(taskDTO));
            }
        }
        return result;
    }

    public GeneralTaskDeadlineType getDeadlineType() {
        return deadlineType;
    }

    public GeneralTaskDTO getTaskDTO() {
        return taskDTO;
    }

    public void setDeadlineType(GeneralTaskDeadlineType deadlineType) {
        this.deadlineType = deadlineType;
    }

    public void setTaskDTO(GeneralTaskDTO taskDTO) {
        this.taskDTO = taskDTO;
    }

    public GeneralTaskModel(GeneralTaskDTO taskDTO, GeneralTaskDeadlineType deadlineType) {
        this.taskDTO = taskDTO;
        this.deadlineType = deadlineType;
    }

    /**
     * Expects dtoList to be ordered by group, in the map's key iteration order. Example: entries
     * {a: 2, b: 1} over five DTOs tag DTOs 0 and 1 with type a and DTO 2 with type b; DTOs 3 and 4
     * are not added. Null or non-positive counts skip their group.
     */
    public static List<GeneralTaskModel> wrapList(List<GeneralTaskDTO> dtoList, Map<Byte, Long> groupCountMap) {
        List<GeneralTaskModel> result = new ArrayList<>();
        if (groupCountMap == null || groupCountMap.isEmpty()) {
            return wrapList(dtoList);
        }
        // One cursor is shared by all groups, so each group starts where the previous one stopped.
        int dtoIndex = 0;
        if (CollectionUtils.isNotEmpty(dtoList)) {
            for(Byte type:groupCountMap.keySet()) {
                Long count = groupCountMap.get(type);
                if (count == null || count <= 0) {
                    continue;
                }
                GeneralTaskDeadlineType deadlineType = GeneralTaskDeadlineType.fromCode(type);
                for (int i = 0; i < count &&dtoIndex < dtoList.size(); i++, dtoIndex++) {
                    result.add(new GeneralTaskModel(dtoList.get(dtoIndex), deadlineType));
                }
            }

        }
        return result;
    }
}
