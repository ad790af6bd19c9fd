/*
 * Checks the FlowUserUtils selection rules on one department node with two member nodes whose
 * parent is that department. Each test fills its own selected list through the utility calls and
 * reads back the stored nodes or getSelectedType. JUnit makes a new instance for each test method,
 * so the fixture nodes start fresh in every test.
 */
package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowUserSelectionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the processor picker keeps its selection: a department whose members are all picked is
 * stored as the department, and dropping one member of it keeps the others.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowUserSelectionRulesTest {

    /**
     * Department with id 1; the same instance is both the members' parent and the department
     * argument of every call.
     */
    private final FlowUserItemNode department = new FlowUserItemNode()
            .setSelectionType(FlowUserSelectionType.DEPARTMENT).setId(1L).setTitle("Sales");
    private final FlowUserItemNode anna = member(10L);
    private final FlowUserItemNode bob = member(11L);
    /**
     * The department's full child list, passed on each call so the utility can tell when every
     * member is picked.
     */
    private final List<BaseNode> members = Arrays.<BaseNode>asList(anna, bob);

    private FlowUserItemNode member(long id) {
        return new FlowUserItemNode().setEntityType(FlowEntityType.FLOW_USER).setId(id).setParent(department);
    }

    @Test
    public void pickingTheLastMemberStoresTheDepartmentInstead() {
        List<FlowUserItemNode> selected = new ArrayList<>();

        // One of two members is picked, so the department reads as PART.
        FlowUserUtils.addSelected(selected, department, members, anna);
        assertEquals(FlowUserUtils.SelectedType.PART, FlowUserUtils.getSelectedType(selected, department));

        // Bob completes the member set, so the list is expected to hold only the department node,
        // with neither member in it.
        FlowUserUtils.addSelected(selected, department, members, bob);
        assertEquals(Arrays.asList(department), selected);
        // Asked about a member, getSelectedType gives ALL, because her department is what is
        // stored.
        assertEquals(FlowUserUtils.SelectedType.ALL, FlowUserUtils.getSelectedType(selected, anna));
    }

    @Test
    public void droppingOneMemberOfAPickedDepartmentKeepsTheOthers() {
        List<FlowUserItemNode> selected = new ArrayList<>();
        FlowUserUtils.addAllSelected(selected, department);

        // Removing Anna from the stored department leaves her sibling stored on his own: [bob].
        FlowUserUtils.removeSelected(selected, department, members, anna);

        assertEquals(Arrays.asList(bob), selected);
        // With the last member dropped too, nothing of the department is left, so it reads NONE.
        FlowUserUtils.removeSelected(selected, department, members, bob);
        assertEquals(FlowUserUtils.SelectedType.NONE, FlowUserUtils.getSelectedType(selected, department));
    }
}
