<%-- Edit page of a Modbus IP publisher. The host shows it with the publisher being edited as "publisher". --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head>
<script type="text/javascript" src="${pageContext.request.contextPath}/dwr/engine.js"></script>
<script type="text/javascript" src="${pageContext.request.contextPath}/dwr/interface/ModbusPublisherDwr.js"></script>
<script type="text/javascript">
var publisherId = ${publisher.id};

function addPoint(dataPointId, registerType, offset, modbusDataType, registerCount, readOnly) {
	var row = document.getElementById("points").insertRow(-1);
	row.innerHTML = '<td><input value="' + dataPointId + '"/></td><td><input value="' + registerType + '"/></td>'
			+ '<td><input value="' + offset + '"/></td><td><input value="' + modbusDataType + '"/></td>'
			+ '<td><input value="' + registerCount + '"/></td><td><input type="checkbox"' + (readOnly ? ' checked' : '') + '/></td>'
			+ '<td><button type="button" onclick="this.parentNode.parentNode.remove()">Remove</button></td>';
}

function field(id) {
	var input = document.getElementById(id);
	return input.type == "checkbox" ? input.checked : input.value;
}

function save() {
	var points = [];
	var rows = document.getElementById("points").rows;
	for (var i = 1; i < rows.length; i++) {
		var inputs = rows[i].getElementsByTagName("input");
		points.push({ dataPointId: inputs[0].value, registerType: inputs[1].value, offset: inputs[2].value,
				modbusDataType: inputs[3].value, registerCount: inputs[4].value, readOnly: inputs[5].checked });
	}
	ModbusPublisherDwr.saveModbusIpPublisher(publisherId, field("xid"), field("name"), field("enabled"), points,
			field("slaveId"), field("port"), field("encapsulated"), function(response) {
		var messages = document.getElementsByClassName("message");
		for (var i = 0; i < messages.length; i++)
			messages[i].textContent = "";
		for (var i = 0; i < response.messages.length; i++) {
			var message = response.messages[i];
			document.getElementById(message.contextKey + "Message").textContent = message.contextualMessage;
		}
		if (!response.hasMessages)
			publisherId = response.data.id;
	});
}
</script>
</head>
<body>
<table>
<tr><td>Name</td><td><input id="name" value="${publisher.name}"/></td><td class="message" id="nameMessage"></td></tr>
<tr><td>XID</td><td><input id="xid" value="${publisher.xid}"/></td><td class="message" id="xidMessage"></td></tr>
<tr><td>Enabled</td><td><input id="enabled" type="checkbox" ${publisher.enabled ? 'checked' : ''}/></td><td class="message" id="enabledMessage"></td></tr>
<tr><td>Slave id</td><td><input id="slaveId" value="${publisher.slaveId}"/></td><td class="message" id="slaveIdMessage"></td></tr>
<tr><td>Port</td><td><input id="port" value="${publisher.port}"/></td><td class="message" id="portMessage"></td></tr>
<tr><td>Encapsulated</td><td><input id="encapsulated" type="checkbox" ${publisher.encapsulated ? 'checked' : ''}/></td><td class="message" id="encapsulatedMessage"></td></tr>
</table>

<table id="points">
<tr><th>Data point id</th><th>Register type (1-4)</th><th>Offset</th><th>Modbus data type</th><th>Register count</th><th>Read only</th><th></th></tr>
</table>
<script type="text/javascript">
<c:forEach items="${publisher.points}" var="point">
addPoint(${point.dataPointId}, ${point.registerType}, ${point.offset}, ${point.modbusDataType}, ${point.registerCount}, ${point.readOnly});
</c:forEach>
</script>
<button type="button" onclick="addPoint('', 3, 0, 2, 1, false)">Add point</button>
<button type="button" onclick="save()">Save</button>
</body>
</html>
