/*
 * Drives a form that maps financial report items to item records of an external report item group,
 * separately for each data source type. On new data it builds a tree of report types and syncs
 * remote item groups into local storage. It stores the flat type list and the focused node id in
 * the page cache under "analtree" and "nodeid", then fills the entry grid with report items and
 * their saved mappings. Tree clicks, group changes and the save and match toolbar buttons all
 * reload the grid through setItemOrAccount, filtered by the focused node and the chosen group. The
 * page cache must be filled by afterCreateNewData before any other handler runs, because they all
 * read both keys back.
 */
package kd.laver.dfa.controller.formplugin.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.business.datasource.impl.DataSourceServiceImpl;
import kd.laver.dfa.erp.business.rptitemmapping.RptItemMappingService;
import kd.laver.dfa.erp.business.rptitemmapping.impl.RptItemMappingServiceImpl;
import kd.laver.dfa.erp.common.dto.MappingDataDTO;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;

public class ItemMappingPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static Log logger = LogFactory.getLog(ItemMappingPlugin.class);
    /**
     * Services are created once per plugin instance; data source info is fetched again from the
     * service on every use rather than kept in a field.
     */
    private final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();
    private final DataSourceService dataSourceService = new DataSourceServiceImpl();

    private final RptItemMappingService rptItemMappingService = new RptItemMappingServiceImpl();

    /**
     * Model field keys shared by the click handlers and the grid; ITEMGNAME also serves as the
     * action id of the item selector's close callback.
     */
    public static final String ITEMGROUP = "rptitemgroup";
    public static final String ITEMGNAME = "itemname";
    public static final String ITEMGNUMBER = "itemnumber";
    public static final String ENTRYENTITY = "entryentity";
    /**
     * Toolbar item keys handled in itemClick; both actions need a chosen item group.
     */
    public static final String BAR_SAVE = "save";
    public static final String BAR_MATE = "mate";
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        TreeView anal = this.getControl("analtree");
        // Report types are loaded with no filter and ordered by id; the flat list is cached as
        // JSON so later handlers can find child types without reloading them.
        DynamicObject[] repoDcs = BusinessDataServiceHelper.load("ipo_fin_report_type",
                "id,number,name,parent,showrows,level", null, "id");
        // Localized text shown on the synthetic root node of the tree.
        String repoName = ResManagerCustom.loadKDString("财务报表项目映射","ItemMappingPlugin_0",  "fi-dfa-formplugin");
        List maps = initAnalTree(anal, repoDcs,repoName);
        this.getPageCache().put("analtree", SerializationUtils.toJsonString(maps));
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        CodeName group = dataSrcBriefInfo.getRepoGroup();
        dataSrcBriefInfo.getDataSrcType();
        // The configured group is preselected only when a local dfa_itemsgroup with that number
        // exists; since saveItemsgroup runs afterwards, a group fetched for the first time is not
        // preselected during this same open.
        if(group!=null){//默认带出
            DynamicObject itemsgroup=BusinessDataServiceHelper.loadSingle(
                    "dfa_itemsgroup",
                    new QFilter[]{new QFilter("number", "=", group.getCode())});
            if(itemsgroup!=null){// 分组尚未存到本地时不带出
                getModel().setValue(ITEMGROUP,itemsgroup.getPkValue());;
            }
        }
        this.saveItemsgroup();
        // The first grid load uses root node "0", stored by initAnalTree, and a null group, which
        // setItemOrAccount replaces with the data source's configured group code.
        setItemOrAccount(this.getCurrentGroupFilter(), null);
        getView().updateView();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(new String[] { ITEMGNAME });
        addItemClickListeners("toolbarap", BAR_SAVE, BAR_MATE);
        TreeView anal = this.getControl("analtree");
        IPageCache pageCache = getPageCache();
        // The listener reads the cached tree at click time, so it sees the list stored by
        // afterCreateNewData.
        anal.addTreeNodeClickListener(new TreeNodeClickListener() {

            public void treeNodeClick(TreeNodeEvent evt) {
                List<Map<String, String>> analTree =
                        SerializationUtils.fromJsonStringToList(pageCache.get("analtree"), Map.class);
                Object nodeId = evt.getNodeId();
                // A clicked type limits items to its direct child types, or to itself when it has
                // none; the root "0" then drops the group filter so every non-text item is listed.
                // The clicked id is cached first so later save and match actions reuse it.
                QFilter qFilter = new QFilter("group", "in", getTreeChild(analTree, nodeId));
                saveFoucusTreenode(nodeId.toString());
                if ("0".equals(nodeId)) {
                    qFilter = null;
                }
                // May be null, in which case setItemOrAccount falls back to the data source's
                // group.
                String currentItemgroup = getCurrentItemgroup();
                setItemOrAccount(qFilter, currentItemgroup );
            }
        });
        // The F7 listener is attached only when the group control exists; beforeF7Select then
        // narrows its choices.
        BasedataEdit itemgroup = this.getControl(ITEMGROUP);
        if( itemgroup!=null ){
            itemgroup.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Returns the number of the chosen group, or null when none is chosen.
     */
    public String getCurrentItemgroup() {
        Object value = getModel().getValue(ITEMGROUP);
        if( value !=null ){
            return ((DynamicObject)value).getString("number");
        }
        return null;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control)evt.getSource();
        switch (ctlSource.getKey()){
            // A group must be chosen first, because showItemSelect reads its number and name
            // without a null check.
            case ITEMGNAME:
                if(getModel().getValue(ITEMGROUP)==null){
                    getView()
                            .showTipNotification(ResManagerCustom.loadKDString("请先选择报表项目分组","ItemMappingPlugin_1",  "fi-dfa-formplugin"));
                    return;
                }
                showItemSelect();
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        Object rptitemgroup = getModel().getValue(ITEMGROUP);
        if( rptitemgroup!=null ){
            // After either action the grid is reloaded with the cached tree node and the chosen
            // group so saved or matched mappings show up.
            switch (itemKey){
                case BAR_SAVE:
                    saveMapping();
                    setItemOrAccount(getCurrentGroupFilter(), getCurrentItemgroup());
                    break;
                case BAR_MATE:
                    autoMate();
                    setItemOrAccount(getCurrentGroupFilter(), getCurrentItemgroup());
                    break;
            }
        }else{
            getView()
                    .showTipNotification(ResManagerCustom.loadKDString("请先选择集成报表分组","ItemMappingPlugin_2",  "fi-dfa-formplugin"));
        }
    }


    /**
     * Passes the chosen group's number and name plus preset "false" to the modal dfa_itemselect
     * form; its result comes back through closedCallBack under the ITEMGNAME action id.
     */
    private void showItemSelect() {
        FormShowParameter formShowParameter = new FormShowParameter();
        Map<String,String> aimgroup=new HashMap<>();
        DynamicObject rptitemgroup = (DynamicObject)getModel().getValue(ITEMGROUP);
        aimgroup.put("number", rptitemgroup.getString("number"));
        aimgroup.put("name", rptitemgroup.getString("name"));
        aimgroup.put("preset", "false");
        formShowParameter.setCustomParam("aimgroup", aimgroup);
        formShowParameter.setFormId("dfa_itemselect");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, ITEMGNAME));
        getView().showForm(formShowParameter);
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only results from the item selector are handled, and only when it returned data.
        if( ITEMGNAME.equalsIgnoreCase(actionId) && closedCallBackEvent.getReturnData()!=null ){
            HashMap returnmap = (HashMap)closedCallBackEvent.getReturnData();
            // The returned name and number go into the grid row that is focused when the selector
            // closes.
            int row = getModel().getEntryCurrentRowIndex(ENTRYENTITY);
            if( !StringUtils.isBlank(returnmap) | returnmap.size()!=0) {
                getModel().setValue(ITEMGNAME , returnmap.get("itemname"),row);
                getModel().setValue(ITEMGNUMBER , returnmap.get("itemnumber"),row);
            }
        }
    }

    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        // Only the first change in the change set is read.
        ChangeData changeSet = e.getChangeSet()[0];
        Object newValue = changeSet.getNewValue();
        QFilter currentGroupFilter = getCurrentGroupFilter();
        // A new or cleared group reloads the grid for the cached tree node; a cleared group passes
        // null, which makes setItemOrAccount show the data source's configured group instead.
        if(ITEMGROUP.equals(name)){
            if( null!= newValue ){
                String number = ((DynamicObject)newValue).getString("number");
                setItemOrAccount(currentGroupFilter, number);
            }else{
                setItemOrAccount(currentGroupFilter, null );
            }
        }else if( ITEMGNAME.equals(name) ){
            // Blanking the item name also clears the item number in the same row, so the row is
            // unlinked from its external item.
            if( StringUtils.isBlank(newValue) ){
                int row = getModel().getEntryCurrentRowIndex(ENTRYENTITY);
                getModel().setValue(ITEMGNAME, null, row);
                getModel().setValue(ITEMGNUMBER, null, row);
            }
        }
    }

    /**
     * Returns the ids of types whose cached parentid equals nodeId, one level deep only; if none
     * match, the node's own id is returned. Example: with types 1 (parent 0), 2 and 3 (parent 1),
     * node "1" gives [2, 3], node "2" gives [2] and node "0" gives [1]. Matching uses
     * String.equals, so nodeId must be the same string form stored in the cache.
     */
    private List<Long> getTreeChild(List<Map<String, String>> analTree, Object nodeId) {
        List<Long> collect =
                analTree.stream().filter(item -> item.get("parentid").equals(nodeId)).map(item -> Long.parseLong(item.get("id"))).collect(Collectors.toList());
        if (collect.isEmpty()) {
            collect.add(Long.parseLong(nodeId.toString()));
        }
        return collect;
    }

    /**
     * Flattens the report types into maps of id, number, name and parentid, rebuilds the tree
     * under a synthetic root with id "0", focuses that root and caches "0" as the current node.
     */
    public List<Map<String, String>> initAnalTree(TreeView tree,
                                                  DynamicObject[] dcs,
                                                  String name) {
        TreeNode treeNode = new TreeNode();
        List<Map<String, String>> treeList = new ArrayList<>(10);
        for (DynamicObject reportType : dcs) {
            Map<String, String> memberMap = new HashMap<>(16);
            memberMap.put("id", reportType.get("id").toString());
            memberMap.put("number", reportType.getString("number"));
            memberMap.put("name", reportType.getString("name"));
            // Types whose entity has no parent property, or whose parent id is null, hang under
            // the root with parentid "0".
            boolean parent = null != reportType.getDataEntityType().getProperties().get("parent");
            String parentId = !parent ? "0" :
                    (null == reportType.getString("parent.id")) ? "0" : reportType.getString("parent.id");
            memberMap.put("parentid", parentId);
            treeList.add(memberMap);
        }
        treeNode.setId("0");
        treeNode.setParentid("");
        treeNode.setText(name);
        treeNode.setIsOpened(true);
        // Old nodes are removed first so a rebuild does not duplicate them.
        tree.deleteAllNodes();
        setEntryNodeDm(treeNode, treeList, "0");
        tree.addNode(treeNode);
        tree.focusNode(treeNode);
        this.saveFoucusTreenode(treeNode.getId());
        return treeList;
    }

    /**
     * @param root 节点
     * @param rootNodeList 需要展开的所有节点
     * @param headId 头节点的Itemid
     */
    public static TreeNode setEntryNodeDm(TreeNode root, List<Map<String, String>> rootNodeList,
                                          String headId) {
        // Groups the maps by parentid once so createNode finds each node's children with one
        // lookup. Example: types 1 (parent 0), 2 and 3 (parent 1) give {"0": [1], "1": [2, 3]}.
        Map<String, List<Map<String, String>>> nodeMap = new HashMap<>();
        for (Map<String, String> node : rootNodeList) {
            String parentId = node.get("parentid");
            List<Map<String, String>> nodeList = nodeMap.get(parentId);
            if (nodeList == null) {
                nodeList = new ArrayList<>();
                nodeMap.put(parentId, nodeList);
            }
            nodeList.add(node);
        }
        return createNode(root, nodeMap, headId);
    }

    /**
     * Recursively attaches the maps listed under headId as children of root, building each child's
     * subtree before adding it. Types whose parent chain never reaches the starting headId are
     * left out, and leaf nodes keep a null children list.
     */
    private static TreeNode createNode(TreeNode root,
                                       Map<String, List<Map<String, String>>> nodeMap, String headId) {
        List<Map<String, String>> list = nodeMap.get(headId);
        if (list != null) {
            List<TreeNode> children = root.getChildren();
            if (children == null) {
                children = new ArrayList<>(list.size());
                root.setChildren(children);
            }
            for (Map<String, String> map : list) {
                TreeNode entry = new TreeNode();
                entry.setParentid(headId);
                entry.setId(map.get("id"));
                entry.setText(map.get("name"));
                String entryHeadId = map.get("id");
                createNode(entry, nodeMap, entryHeadId);
                children.add(entry);
            }
        }
        return root;
    }


    /**
     * Rebuilds the entry grid from the non-text report items matching nodefilter, joined with
     * their saved mappings for the current data source type and the group numbered aimgroup.
     */
    private void setItemOrAccount(QFilter nodefilter,String aimgroup ) {
        QFilter filter = new QFilter("istext", "=", '0');
        // A null node filter means all non-text items; otherwise the istext condition is joined
        // onto the passed filter with and.
        if (null == nodefilter) {
            nodefilter = filter;
        } else {
            nodefilter.and(filter);
        }
        DynamicObject[] analItem = BusinessDataServiceHelper.load("ipo_fin_report_item",
                "id,group,showrows", new QFilter[] { nodefilter }, "showrows");
        // Items arrive ordered by showrows and are then stable-sorted by the group id string, so
        // rows cluster by type and keep showrows order inside a type; the comparison is textual,
        // so group "10" sorts before "9".
        List<DynamicObject> collect=Arrays.stream(analItem).sorted(Comparator.comparing(item -> item.getString("group.id"))).collect(Collectors.toList());
        List<Object> itemIds = Arrays.stream(analItem).map(item -> item.get("id")).collect(Collectors.toList());

        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        QFilter dataSrc = new QFilter("datasrctype","=",dataSrcBriefInfo.getDataSrcType().getTypeVal());
        QFilter finreport = new QFilter("finreportitem","in",itemIds);
        Map<Object, DynamicObject> accountsMap=new HashMap<>();
        // An empty or null group falls back to the data source's configured group; if that is
        // absent too, no mappings load and every row shows only its report item.
        if(StringUtils.isEmpty(aimgroup)){
            CodeName repoGroup = dataSrcBriefInfo.getRepoGroup();
            if(repoGroup!=null){
                aimgroup=repoGroup.getCode();
            }
        }
        if(aimgroup!=null){
            QFilter itemsgroup = new QFilter("itemsgroup.number","=",aimgroup);
            DynamicObject[] accounts = BusinessDataServiceHelper.load("dfa_item_mapping",
                    "id,finreportitem,itemnumber,itemname,itemsgroup",
                    new QFilter[] { dataSrc, itemsgroup, finreport });//只展示当前选择的项目组
            // Keyed by report item id; two mappings for the same report item in one group would
            // make Collectors.toMap throw IllegalStateException.
            accountsMap = Arrays.stream(accounts).collect(Collectors.toMap(item -> item.get("finreportitem.id"), Function.identity()));
        }
        DynamicObjectCollection entity = getModel().getDataEntity(true).getDynamicObjectCollection(ENTRYENTITY);
        // The grid is cleared and rebuilt on every call, so unsaved row edits are discarded.
        entity.clear();
        if (collect.isEmpty()) {
            getView().updateView(ENTRYENTITY);
        } else {
            DynamicObject dynamicObject = null;
            Iterator iterator = collect.iterator();
            while (iterator.hasNext()) {
                DynamicObject dy = (DynamicObject)iterator.next();
                dynamicObject = entity.addNew();
                dynamicObject.set("finreportitem",dy);
                DynamicObject account = accountsMap.get(dy.getPkValue());
                // Only mapped rows get the mapping reference, seq from showrows and the external
                // item number and name; unmapped rows carry just the report item.
                if(null!=account){
                    dynamicObject.set("mapping",account);
                    dynamicObject.set("seq",dy.get("showrows"));
                    dynamicObject.set("itemnumber",account.get("itemnumber"));
                    dynamicObject.set(ITEMGNAME,account.get(ITEMGNAME));
                }
            }
            getView().updateView(ENTRYENTITY);

        }
    }

    /**
     * 保存集成报表项目分组
     * 若编码重复则跳过
     * 带上数据源，存根据数据源不同来
     */
    public void saveItemsgroup() {
        // Stores only remote groups whose number is not among the local dfa_itemsgroup records of
        // the current data source type; remote groups are not checked against each other, so a
        // number repeated remotely is passed on twice.
        String dataSrcType = dataSourceService.getDataSrcInfo().getDataSrcType().getTypeVal();
        Response<List<GroupDTO>> groups = externalFiDataService.getGroupList("zh_CN");
        // Any response code other than "0" skips the sync without a message.
        if(!"0".equals(groups.getCode())){
            return;
        }
        DynamicObject[] dfaItemsGroups = BusinessDataServiceHelper.load("dfa_itemsgroup",
                "*",
                new QFilter[]{new QFilter("datasrctype","=",dataSrcType)});
        List<GroupDTO> data = groups.getData();

        List<GroupDTO> saveData=new ArrayList<>();
        Iterator<GroupDTO> iterator = data.iterator();
        while (iterator.hasNext()) {
            GroupDTO groupDTO = iterator.next();
            boolean ifExist  =false;
            for (DynamicObject dfa_itemsgroup : dfaItemsGroups) {
                if(StringUtils.equals(dfa_itemsgroup.getString("number"),groupDTO.getNumber())){
                    ifExist = true;
                }
            }
            if(!ifExist){
                saveData.add(groupDTO);
            }
        }
        rptItemMappingService.saveItemgroups(dataSrcType, saveData);
    }

    /**
     * 保存当前选择项目分组到数据源配置
     */
    private void saveDataCenterinfo(long dataCenterId) {
        DynamicObject centerDyo = BusinessDataServiceHelper.loadSingle(dataCenterId, "dfa_tenant_datacenter");
        centerDyo.set("repo_group_code",((DynamicObject)getModel().getValue(ITEMGROUP)).getString("number"));
        centerDyo.set("repo_group_name",((DynamicObject)getModel().getValue(ITEMGROUP)).getString("name"));
        SaveServiceHelper.update(centerDyo);
    }

    /**
     * 自动匹配
     */
    public void autoMate() {
        // Deletes the mapping records referenced by the current rows, then asks the service to
        // rebuild mappings for the cached tree node's types and the chosen group; the deletion
        // stays in effect when the service does not return "true".
        DynamicObjectCollection entryentity = getModel().getEntryEntity(ENTRYENTITY);
        List<Object> mappingPkIds = new ArrayList<>(entryentity.size());
        for (DynamicObject dynamicObject : entryentity) {
            Object mapping = dynamicObject.get("mapping");
            if( mapping!=null ){
                mappingPkIds.add(((DynamicObject)mapping).getPkValue());
            }
        }
        DeleteServiceHelper.delete("dfa_item_mapping",
                new QFilter[]{new QFilter("id","in", mappingPkIds)});

        String aimGroup = ((DynamicObject)getModel().getValue(ITEMGROUP)).getString("number");
        QFilter currentGroupFilter = getCurrentGroupFilter();

        String dataSrcType = dataSourceService.getDataSrcInfo().getDataSrcType().getTypeVal();
        String result = rptItemMappingService.mapUltimateData(currentGroupFilter, dataSrcType,aimGroup);
        // The service returns "true" on success or a message, which is shown as-is in the error
        // notification.
        if(StringUtils.equals(result, "true")){
            setItemOrAccount(currentGroupFilter,aimGroup);
            // On success the chosen group's number and name are passed to the data source service
            // as its report item group.
            dataSourceService.saveRepoItemGroup(new CodeName(
                    ((DynamicObject)getModel().getValue(ITEMGROUP)).getString("number"),
                    ((DynamicObject)getModel().getValue(ITEMGROUP)).getString("name")));
            this.getView()
                    .showSuccessNotification(ResManagerCustom.loadKDString("匹配成功","ItemMappingPlugin_3",  "fi-dfa-formplugin"));
        }else{
            this.getView().showErrorNotification(result);
        }
    }

    /**
     * Rebuilds the group filter from the cached node id and tree list; for the root "0" this
     * yields the root's direct child types, whereas the tree click handler uses no filter for the
     * root. Both cache keys must already be set by initAnalTree.
     */
    private QFilter getCurrentGroupFilter() {
        String nodeid = getPageCache().get("nodeid");
        List<Map<String,String>> analTree = SerializationUtils.fromJsonStringToList(this.getPageCache().get("analtree"),Map.class);
        QFilter qFilter = new QFilter("group","in",getTreeChild(analTree,nodeid));
        return qFilter;
    }

    /*
        保存映射关系到映射表
     */
    public void saveMapping(){
        // Sends every grid row, mapped or not, as one MappingData entry with its name, number,
        // report item and its type plus the chosen group; rows reach the DTO only through the list
        // returned by getItemList.
        DynamicObjectCollection entryentity = getModel().getEntryEntity(ENTRYENTITY);
        MappingDataDTO mappingDataDTO = new MappingDataDTO();
        List<MappingDataDTO.MappingData> itemList = mappingDataDTO.getItemList();
        String datasrctype = dataSourceService.getDataSrcInfo().getDataSrcType().getTypeVal();
        mappingDataDTO.setDatasrctype(datasrctype);
        Object itemsgroup = ((DynamicObject) getModel().getValue(ITEMGROUP)).getPkValue();
        List<Object> mappingPkIds = new ArrayList<>(entryentity.size());
        for (DynamicObject dynamicObject : entryentity) {
            MappingDataDTO.MappingData item = new MappingDataDTO.MappingData();
            Object mapping = dynamicObject.get("mapping");
            if( mapping!=null ){
                mappingPkIds.add(((DynamicObject)mapping).getPkValue());
            }
            item.setItemname(dynamicObject.getString(ITEMGNAME));
            item.setItemnumber(dynamicObject.getString("itemnumber"));
            item.setItemsgroup(itemsgroup);
            item.setFinreportitem_id(dynamicObject.get("finreportitem.id"));
            item.setFinreportitem_name(dynamicObject.getString("finreportitem.name"));
            item.setGroup(dynamicObject.get("finreportitem.group.id"));
            itemList.add(item);
        }
        // Existing mappings of these rows are deleted before the new set is saved, so a row
        // switched to another external item does not leave its old mapping behind.
        int delete = DeleteServiceHelper.delete("dfa_item_mapping",
                new QFilter[]{new QFilter("id","in", mappingPkIds)});
        logger.info("删除个数：{}",delete);
        String saveResult = rptItemMappingService.saveMappingdata(mappingDataDTO);
        logger.info("保存数据:{}",mappingDataDTO.ItemList);
        // The group is recorded with the data source service whether or not saving succeeded.
        dataSourceService.saveRepoItemGroup(new CodeName(
                ((DynamicObject)getModel().getValue(ITEMGROUP)).getString("number"),
                ((DynamicObject)getModel().getValue(ITEMGROUP)).getString("name")));
        if("true".equals(saveResult)){
            this.getView()
                    .showSuccessNotification(ResManagerCustom.loadKDString("保存成功","ItemMappingPlugin_4",  "fi-dfa-formplugin"));
        }else{
            this.getView().showErrorNotification(saveResult);
            logger.info("保存失败原因:{}",saveResult);
        }
    }

    /**
     * 保存当前选择树节点
     * @param nodeid
     */
    public void saveFoucusTreenode(String nodeid){
        // The stored id is what getCurrentGroupFilter reads back for save, match and group
        // changes.
        this.getPageCache().put("nodeid",nodeid);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        Control sourceCtl = (Control) evt.getSource();
        String key = sourceCtl.getKey();
        // Limits the group picker to groups of the current data source type with status "C" and
        // enable "1".
        if(ITEMGROUP.equals(key)){
            evt.addCustomQFilter(new QFilter("datasrctype","=",dataSourceService.getDataSrcInfo().
                    getDataSrcType().getTypeVal()));
            evt.addCustomQFilter(new QFilter("status","=","C"));
            evt.addCustomQFilter(new QFilter("enable","=","1"));
        }
    }

}
