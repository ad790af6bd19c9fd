/*
 * Fetches the whole organization tree and, once the result arrives, flattens it into a list of
 * OrganizationDTOs for OrganizationCache. onBackgroundResult starts an async task that converts
 * the root with convertTree to check it and read its id. It then builds the list with
 * listOrganizations, which converts the tree again and walks it with addWithChildren so parents
 * come before children. The root's id is passed as the owner id. If the root itself is the "全部"
 * node, nothing is cached.
 */
package com.taltevo.android.rest.contact;

import android.annotation.SuppressLint;
import android.content.Context;

import com.taltevo.android.cache.OrganizationCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.organization.ListAllTreeOrganizationsCommand;
import com.taltevo.rest.organization.ListAllTreeOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationTreeDTO;

import java.util.ArrayList;
import java.util.List;

public class ListAllTreeOrganizationsRequest extends RestRequestBase{

    public ListAllTreeOrganizationsRequest(Context context, ListAllTreeOrganizationsCommand command){
        super(context, command);
        setApi("/org/listAllTreeOrganizations");
        setResponseClazz(ListAllTreeOrganizationsRestResponse.class);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object param, Object... params) {
                OrganizationTreeDTO organizationTreeDTO = ((ListAllTreeOrganizationsRestResponse) getRestResponse()).getResponse();

                List<OrganizationDTO> dtos = null;
                // This conversion is only used to test that the root is not the "全部" node and to
                // read its id; the list below converts the tree a second time.
                OrganizationDTO dto = convertTree(organizationTreeDTO, null);
                if(dto != null){
                    // A null parent is passed, so the root entry gets no parentName while every
                    // deeper entry gets the name of its tree parent.
                    dtos = listOrganizations(organizationTreeDTO, null);
                    Long ownerId = dto.getId();
                    OrganizationCache.updateAll(ListAllTreeOrganizationsRequest.this.getContext(), ownerId, dtos);
                }


                return null;
            }
        });
    }

    /**
     * 将组织树展开为列表，父节点在子节点之前
     * @param organizationTreeDTO 部门或岗位的树结构信息
     * @param nodeOrg 父节点，可为null
     * @return 展开后的组织列表
     */
    private List<OrganizationDTO> listOrganizations(OrganizationTreeDTO organizationTreeDTO, OrganizationTreeDTO nodeOrg) {
        List<OrganizationDTO> orgs = new ArrayList<OrganizationDTO>();
        OrganizationDTO orgDTO = convertTree(organizationTreeDTO, nodeOrg);
        addWithChildren(orgDTO, orgs);
        return orgs;
    }

    /**
     * Recursively copies a tree node and its subtree into OrganizationDTOs. It returns null for a
     * "全部" node, which drops that node and its whole subtree: a root with children A and "全部"
     * yields a DTO whose only child is A.
     */
    private OrganizationDTO convertTree(OrganizationTreeDTO tree, OrganizationTreeDTO node) {
        OrganizationDTO org = null;
        //名为“全部”的节点及其子树不转换
        if(!"全部".equals(tree.getOrganizationName())) {
            org = new OrganizationDTO();
            org.setId(tree.getOrganizationId());
            org.setName(tree.getOrganizationName());
            org.setParentId(tree.getParentId());
            org.setPath(tree.getPath());
            org.setDirectlyEnterpriseId(tree.getDirectlyEnterpriseId());
            org.setGroupType(tree.getGroupType());
            if(node != null) {
                org.setParentName(node.getOrganizationName());
            }

            List<OrganizationDTO> childs = new ArrayList<>();
            List<OrganizationTreeDTO> orgTree = tree.getTrees();
            if(orgTree != null) {
                for (OrganizationTreeDTO ot : orgTree) {
                    // The current tree node is passed as the parent, so each child takes this
                    // node's organization name as its parentName.
                    OrganizationDTO c = convertTree(ot, tree);
                    if(c != null)
                        childs.add(c);
                }
            }
            // This is set even when getTrees is null, so leaves carry an empty list rather than
            // null.
            org.setChildrens(childs);
        }
        return org;
    }

    /**
     * Pre-order walk that appends org, then each child subtree in order. For example, root R with
     * children A (child A1) and B gives [R, A, A1, B]. A null org adds nothing.
     */
    private void addWithChildren(OrganizationDTO org, List<OrganizationDTO> orgs){
        if(org == null)
            return;
        orgs.add(org);
        List<OrganizationDTO> childs = org.getChildrens();
        if(childs != null) {
            for(OrganizationDTO c : childs) {
                addWithChildren(c, orgs);
            }
        }
    }
}
