// 补丁包页面共用: App 调用的 refreshLoginview、T.Storage.set, 以及页面参数的显示
var T = {
    Storage: {
        set: function (key, value) {
            localStorage.setItem(key, typeof value == 'string' ? value : JSON.stringify(value));
            show();
        },
        get: function (key) {
            return localStorage.getItem(key) || '';
        }
    }
};
var loginPid = '';

// pid 为 uid_up_time, 未登录时为 "_0"
function refreshLoginview(pid) {
    loginPid = pid;
    show();
}

// 页面加载完之前 App 的调用只记下数据, onload 时再显示
function show() {
    if (!document.getElementById('params')) return;
    var params = (location.search + '&' + location.hash).replace(/[?#]/g, '&').split('&').filter(Boolean);
    document.getElementById('params').innerText = '参数: ' + (params.join(', ') || '无');
    document.getElementById('login').innerText = loginPid == '' ? '' : loginPid.charAt(0) == '_' ? '未登录' : '已登录: ' + loginPid;
    document.getElementById('storage').innerText = 'access_token: ' + T.Storage.get('access_token') +
        '\nuserinfo: ' + T.Storage.get('userinfo');
}

window.onload = show;
